/*
 * Stand-in for the permission_utils library: the callback that receives a permission result.
 */
package com.github.kayvannj.permission_utils;

/**
 * Receives the answer to a permission request.
 */
public abstract class Func2 {

    protected abstract void call(int requestCode, String[] permissions, int[] grantResults);
}

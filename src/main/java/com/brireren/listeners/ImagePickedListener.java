/*
 * Callback for delivering the Intent from an image pick.
 */
package com.brireren.listeners;

import android.content.Intent;

public interface ImagePickedListener {

    void onImagePicked(Intent data);
}

/*
 * Stand-in for the permission_utils library: asks the framework for runtime permissions and
 * passes the answer on to a Func2. The activity must forward its onRequestPermissionsResult to
 * the PermissionRequestObject.
 */
package com.github.kayvannj.permission_utils;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/**
 * Starts a permission request for an activity.
 */
public class PermissionUtil {

    private final Activity activity;

    private PermissionUtil(Activity activity) {
        this.activity = activity;
    }

    public static PermissionUtil with(Activity activity) {
        return new PermissionUtil(activity);
    }

    public PermissionRequestObject request(String... permissions) {
        return new PermissionRequestObject(activity, permissions);
    }

    /**
     * One request: its permissions, its callback and its request code.
     */
    public static class PermissionRequestObject {

        private final Activity activity;
        private final String[] permissions;
        private Func2 func;
        private int requestCode;

        PermissionRequestObject(Activity activity, String[] permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        public PermissionRequestObject onResult(Func2 func) {
            this.func = func;
            return this;
        }

        /**
         * Asks the framework for the permissions under this request code.
         */
        public PermissionRequestObject ask(int requestCode) {
            this.requestCode = requestCode;
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return this;
        }

        /**
         * Passes a result with this request's code on to the callback.
         */
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == this.requestCode) {
                func.call(requestCode, permissions, grantResults);
            }
        }
    }
}

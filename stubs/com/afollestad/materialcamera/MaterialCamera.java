/*
 * Stand-in for the MaterialCamera library: takes a still photo with the device's camera app.
 * The camera screen is not rebuilt. start() creates "IMG_<time>.jpg" in the save directory and
 * fires MediaStore.ACTION_IMAGE_CAPTURE with that file's Uri as EXTRA_OUTPUT. The camera app is
 * expected to answer RESULT_OK with the photo's file Uri as the result data (Intent.getData()),
 * which is what the activity's onActivityResult reads; tests play the camera by answering with
 * new Intent().setData(uri). On Android 11 and later the framework passes a file EXTRA_OUTPUT of
 * an app targeting an older SDK to the media provider (MediaStore.scanFile) when the intent is
 * started, so under Robolectric a test registers a provider for the authority "media" whose
 * call() answers with Intent.EXTRA_STREAM (e.g. Uri.fromFile(new File(arg))).
 */
package com.afollestad.materialcamera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Builder for a still-photo request; each setter returns this.
 */
public class MaterialCamera {

    private final Activity activity;
    private File saveDir;

    public MaterialCamera(Activity activity) {
        this.activity = activity;
    }

    /**
     * Folder for the photo; null means the activity's external files folder, or its cache folder.
     */
    public MaterialCamera saveDir(File dir) {
        saveDir = dir;
        return this;
    }

    /** The device's camera app shows its own screen, so this has no effect. */
    public MaterialCamera showPortraitWarning(boolean show) {
        return this;
    }

    /** The device's camera app decides about retries, so this has no effect. */
    public MaterialCamera allowRetry(boolean allow) {
        return this;
    }

    /** The device's camera app picks the lens, so this has no effect. */
    public MaterialCamera defaultToFrontFacing(boolean front) {
        return this;
    }

    /** Still photos are the only mode. */
    public MaterialCamera stillShot() {
        return this;
    }

    /** The device's camera app labels its own buttons, so this has no effect. */
    public MaterialCamera labelConfirm(int stringRes) {
        return this;
    }

    /**
     * Asks the device's camera app for a photo; the answer arrives in the activity's
     * onActivityResult with this request code.
     */
    public void start(int requestCode) {
        File dir = saveDir;
        if (dir == null) {
            dir = activity.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        // The library opens its own capture screen; this stub hands the request to the device's
        // camera app instead.
        activity.startActivityForResult(intent, requestCode);
    }
}

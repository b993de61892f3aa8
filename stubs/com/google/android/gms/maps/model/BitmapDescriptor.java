/*
 * Stand-in for the Google Maps client: a marker icon, holding its bitmap.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * The image of a marker.
 */
public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Google Maps gives no such getter; this stub's map reads the bitmap here.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}

/*
 * Stand-in for the Google Maps client: makes marker icons.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Builds BitmapDescriptor values.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * Maps throws here until it is initialized; this stub never does.
     */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}

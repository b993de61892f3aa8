/*
 * The constructor reads the last known fix through onLocationChanged, trying GPS first and the
 * network provider as a fallback. It then registers itself for updates from each of those two
 * providers that is enabled, delivered on the main looper. onLocationChanged is the only writer of
 * latitude and longitude, and the getters return what it last stored. A missing permission, an
 * absent provider or a null location service leave both values at 0.
 */
package com.brireren.CommonUtil;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Current position from the location service: starts from the last known GPS (else network) fix
 * and follows updates from the enabled providers. Coordinates are 0 until there is a fix.
 */
public class GPSTracker implements LocationListener {

    /**
     * Update thresholds passed to requestLocationUpdates: updates at least 60 s apart and after 10
     * m of movement.
     */
    private static final long MIN_TIME_MS = 60000;
    private static final float MIN_DISTANCE_M = 10;

    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                // The seed fix goes through the listener method, so it is stored exactly like
                // later updates.
                onLocationChanged(location);
            }
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    // The main looper makes the callbacks arrive on the UI thread, even when the
                    // tracker is built on a thread with no looper.
                    manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // No location permission or no such provider: keep the last values.
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

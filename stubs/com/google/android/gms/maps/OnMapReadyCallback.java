/*
 * Stand-in for the Google Maps client: the callback that receives a ready map.
 */
package com.google.android.gms.maps;

/**
 * Told when a SupportMapFragment's map can be used.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}

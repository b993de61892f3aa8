/*
 * Stand-in for the Google Maps client: a marker on the map.
 */
package com.google.android.gms.maps.model;

/**
 * A marker, fixed from its options' values when it was added (the options may be reused).
 */
public final class Marker {

    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;

    /**
     * Maps creates markers only through GoogleMap.addMarker.
     */
    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}

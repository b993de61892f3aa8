/*
 * Stand-in for the Google Maps client: the map itself. No tiles are drawn; each marker becomes a
 * line of text "<title> (<lat>, <lng>)" in the SupportMapFragment's view, with the marker's icon,
 * if any, at its left. Tapping a line counts as tapping the marker's info window.
 */
package com.google.android.gms.maps;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A map that lists its markers as text lines.
 */
public class GoogleMap {

    private final LinearLayout pins;
    private CameraUpdate camera;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap(LinearLayout pins) {
        this.pins = pins;
    }

    /**
     * Adds a marker made from the options' current values and shows it as a line.
     */
    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        TextView line = new TextView(pins.getContext());
        line.setText(marker.getTitle() + " (" + marker.getPosition().latitude + ", "
                + marker.getPosition().longitude + ")");
        // Without an icon, Google Maps shows its default pin; here the line gets no drawable.
        if (marker.getIcon() != null) {
            line.setCompoundDrawablesWithIntrinsicBounds(
                    new BitmapDrawable(pins.getResources(), marker.getIcon().getBitmap()), null, null, null);
        }
        line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        pins.addView(line);
        return marker;
    }

    /**
     * Records where the camera looks; there is nothing to scroll.
     */
    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /**
     * Told when a marker's info window is tapped.
     */
    public interface OnInfoWindowClickListener {

        void onInfoWindowClick(Marker marker);
    }
}

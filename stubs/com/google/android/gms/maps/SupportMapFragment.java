/*
 * Stand-in for the Google Maps client: the fragment that shows a map. Its view is a vertical
 * LinearLayout holding one TextView per marker (see GoogleMap) in place of map tiles.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Map fragment whose map lists its markers as lines of text.
 */
public class SupportMapFragment extends Fragment {

    private GoogleMap map;
    private OnMapReadyCallback pendingCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout pins = new LinearLayout(inflater.getContext());
        pins.setOrientation(LinearLayout.VERTICAL);
        map = new GoogleMap(pins);
        return pins;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (pendingCallback != null) {
            OnMapReadyCallback callback = pendingCallback;
            pendingCallback = null;
            callback.onMapReady(map);
        }
    }

    /**
     * Hands the map to the callback now if the view exists, else once the activity is created.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) {
            callback.onMapReady(map);
        } else {
            // Only the latest waiting callback is kept; Google Maps answers every one.
            pendingCallback = callback;
        }
    }
}

// Stand-in for Google Play services maps (com.google.android.gms.maps.MapFragment): a fragment holding one GoogleMap over a plain surface.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private GoogleMap map;

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View surface = new View(inflater.getContext());
        surface.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        return surface;
    }

    // The map is ready at once; the callback comes on the next turn of the main looper.
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (map == null) map = new GoogleMap();
                callback.onMapReady(map);
            }
        });
    }
}

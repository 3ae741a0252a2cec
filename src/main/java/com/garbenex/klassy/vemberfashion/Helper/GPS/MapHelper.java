package com.garbenex.klassy.vemberfashion.Helper.GPS;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapHelper {

    /**
     * Adds a marker with a title and snippet at the given position and returns it.
     */
    public static Marker createMarker(GoogleMap googleMap, double latitude, double longitude, String title, String snippet) {
        LatLng latlng = new LatLng(latitude, longitude);
        return googleMap.addMarker(new MarkerOptions()
                .title(title)
                .snippet(snippet)
                .position(latlng));
    }
}

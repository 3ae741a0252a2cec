package com.garbenex.klassy.vemberfashion.Helper.GPS;

import android.app.Activity;

import com.garbenex.klassy.vemberfashion.Helper.Global;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

public class LocationHelper {

    private static final int BOUNDS_PADDING = 100;

    /**
     * Checks whether the device's location settings allow a high-accuracy request. The answer
     * comes to callback on the main thread once the client has connected: SUCCESS, or
     * RESOLUTION_REQUIRED with a status that opens the location settings screen.
     */
    public static void requestEnableGPSDevice(Activity activity, ResultCallback<LocationSettingsResult> callback) {
        GoogleApiClient client = new GoogleApiClient.Builder(activity).build();
        client.connect();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(Global.getLocationRequest());
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(client, builder.build()).setResultCallback(callback);
    }

    /**
     * Moves the camera so that every marker is in view. With no markers the camera stays.
     */
    public static void viewAllBoundMarker(ArrayList<Marker> markers, GoogleMap googleMap) {
        if (markers.isEmpty()) return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : markers) {
            builder.include(marker.getPosition());
        }
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), BOUNDS_PADDING));
    }
}

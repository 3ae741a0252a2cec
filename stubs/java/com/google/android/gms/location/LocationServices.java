// Stand-in for Google Play services location (com.google.android.gms.location.LocationServices): the settings check and the fused location client, answered from the device's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class LocationServices {

    // Settings are met when a provider the requests can use is on: GPS for high accuracy, GPS or
    // network otherwise. If not, the answer asks the user to turn location on in the system settings.
    // The answer comes once the client is connected, on the main looper.
    public static final SettingsApi SettingsApi = new SettingsApi() {
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(final GoogleApiClient client, final LocationSettingsRequest request) {
            return new PendingResult<LocationSettingsResult>() {
                @Override
                public void setResultCallback(final ResultCallback<? super LocationSettingsResult> callback) {
                    final Runnable answer = new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(check(client.getContext(), request));
                        }
                    };
                    if (client.isConnected()) {
                        new Handler(Looper.getMainLooper()).post(answer);
                        return;
                    }
                    client.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle connectionHint) {
                            new Handler(Looper.getMainLooper()).post(answer);
                        }

                        @Override
                        public void onConnectionSuspended(int cause) {
                        }
                    });
                }
            };
        }
    };

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    private static LocationSettingsResult check(Context context, LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean needsGps = false;
        for (LocationRequest locationRequest : request.requests) {
            needsGps |= locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
        }
        boolean met = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || (!needsGps && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        if (met) return new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS, null));
        return new LocationSettingsResult(new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
    }
}

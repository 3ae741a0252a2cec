// Stand-in for Google Play services maps (com.google.android.gms.maps.CameraUpdateFactory): builds camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private static final float MAX_ZOOM = 21f;
    private static final float MIN_ZOOM = 2f;

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition.Builder().target(latLng).zoom(zoom).build());
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }

    // Centres the bounds at the largest zoom that still shows them; padding is not taken off.
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        double span = Math.max(bounds.northeast.longitude - bounds.southwest.longitude,
                2 * (bounds.northeast.latitude - bounds.southwest.latitude));
        float zoom = span <= 0 ? MAX_ZOOM : (float) Math.floor(Math.log(360 / span) / Math.log(2));
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        return newLatLngZoom(bounds.getCenter(), zoom);
    }
}

// Stand-in for Google Play services maps (com.google.android.gms.maps.Projection): the area shown by a camera position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;

    Projection(CameraPosition camera) {
        this.camera = camera;
    }

    // The view is taken as one 256-unit tile: 360 degrees of longitude at zoom 0, half that of latitude.
    static double longitudeSpan(float zoom) {
        return 360 / Math.pow(2, zoom);
    }

    public VisibleRegion getVisibleRegion() {
        double lng = longitudeSpan(camera.zoom) / 2;
        double lat = lng / 2;
        LatLng t = camera.target;
        return new VisibleRegion(new LatLngBounds(new LatLng(t.latitude - lat, t.longitude - lng), new LatLng(t.latitude + lat, t.longitude + lng)));
    }
}

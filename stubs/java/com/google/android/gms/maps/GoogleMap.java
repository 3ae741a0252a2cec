// Stand-in for Google Play services maps (com.google.android.gms.maps.GoogleMap): keeps the markers added and the camera position; draws no tiles.
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map draws nothing and never moves by itself, so the camera changes only through moveCamera
 * or animateCamera, and the my-location listener is never called.
 */
public final class GoogleMap {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2).build();
    private boolean myLocationEnabled;
    private OnCameraChangeListener onCameraChangeListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;

    GoogleMap() {
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    // The markers added so far, oldest first (not in the real API; lets a test see the map).
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.position);
    }

    /**
     * Jumps at once, the same as moveCamera, where the real map animates the move over time.
     */
    public void animateCamera(CameraUpdate update) {
        setCamera(update.position);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only stores the flag; the real map draws the location dot and throws SecurityException
     * without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    // Nothing is left to load, so the callback comes on the next turn of the main looper.
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    // A camera that really moves tells the move and change listeners afterwards, on the main looper.
    private void setCamera(CameraPosition position) {
        CameraPosition old = cameraPosition;
        cameraPosition = position;
        if (Math.abs(old.target.latitude - position.target.latitude) < 1e-9
                && Math.abs(old.target.longitude - position.target.longitude) < 1e-9
                && old.zoom == position.zoom) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraMoveListener != null) onCameraMoveListener.onCameraMove();
                if (onCameraChangeListener != null) onCameraChangeListener.onCameraChange(cameraPosition);
            }
        });
    }
}

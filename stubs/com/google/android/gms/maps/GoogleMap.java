// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (no map tiles can be had here): keeps its markers,
// camera and click listeners; its MapView hands taps on it to them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker();
        markers.add(marker);
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** A tap on the map at the camera's target: on the first marker there is one, else on the map. */
    void tap() {
        if (!markers.isEmpty() && onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(markers.get(0))) {
            return;
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(cameraPosition.target);
        }
    }
}

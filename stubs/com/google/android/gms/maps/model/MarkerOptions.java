// Stand-in for Google Maps' com.google.android.gms.maps.model.MarkerOptions.
package com.google.android.gms.maps.model;

/**
 * Every setter here drops its argument.
 */
public final class MarkerOptions {

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        return this;
    }
}

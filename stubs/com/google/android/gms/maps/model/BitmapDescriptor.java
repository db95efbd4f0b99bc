// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor: a marker icon, not drawn here.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}

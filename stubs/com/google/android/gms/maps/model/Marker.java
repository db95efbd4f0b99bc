// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker: a marker the map keeps.
package com.google.android.gms.maps.model;

public final class Marker {
}

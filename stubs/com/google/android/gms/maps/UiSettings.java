// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setAllGesturesEnabled(boolean enabled) {
    }
}

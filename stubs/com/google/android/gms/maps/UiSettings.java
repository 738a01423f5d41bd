// Stand-in for the Google Maps Android API (needs Google Play services and its renderer, not had here):
// the map controls; nothing is drawn, so the settings have no effect.
package com.google.android.gms.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}

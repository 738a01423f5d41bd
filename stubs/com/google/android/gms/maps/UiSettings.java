// Stand-in for the Google Maps Android API (needs Google Play services and its renderer, not had here):
// remembers the controls asked for.
package com.google.android.gms.maps;

public class UiSettings {
    boolean zoomControls, compass, myLocationButton;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}

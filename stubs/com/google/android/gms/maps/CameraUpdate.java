// Stand-in for the Google Maps Android API (needs Google Play services and its renderer, not had here):
// the camera position an update moves to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}

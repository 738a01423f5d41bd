// Stand-in for the Google Maps Android API (needs Google Play services and its renderer, not had here):
// names the drawable resource a marker is drawn with.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    /**
     * Google Maps keeps BitmapDescriptor opaque, with no public field.
     */
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}

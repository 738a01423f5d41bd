// Stand-in for the Google Maps Android API (needs Google Play services and its renderer, not had here):
// only what mapb calls.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}

// Stand-in for the Google Maps Android API (needs Google Play services and its renderer, not had here):
// only what mapb calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}

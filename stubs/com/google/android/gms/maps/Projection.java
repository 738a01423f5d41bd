// Stand-in for the Google Maps Android API (needs Google Play services and its renderer, not had here):
// the visible region of a 256 x 256 pixel view (one Mercator tile at zoom 0) around the camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public class Projection {
    private final CameraPosition camera;

    Projection(CameraPosition camera) {
        this.camera = camera;
    }

    public VisibleRegion getVisibleRegion() {
        double scale = Math.pow(2, camera.zoom);
        double halfLon = 180 / scale;
        // Mercator: y = ln(tan(pi/4 + lat/2)); the whole world is 2 pi high, as it is 360 degrees wide.
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(camera.target.latitude) / 2));
        double halfY = Math.PI / scale;
        // Google Maps measures the region from the real map view; here only target and zoom count.
        LatLng southwest = new LatLng(latitude(y - halfY), camera.target.longitude - halfLon);
        LatLng northeast = new LatLng(latitude(y + halfY), camera.target.longitude + halfLon);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    private static double latitude(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp(y)) - Math.PI / 2);
    }
}

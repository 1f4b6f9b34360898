// Stand-in for Google Play services maps' CameraUpdateFactory: builds the camera changes the code asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    /** Tile size of the Web Mercator world at zoom 0, in pixels. */
    private static final double WORLD_PX = 256.0;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(current -> new CameraPosition(latLng, current.zoom, current.tilt, current.bearing),
                "target=" + latLng);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(current -> new CameraPosition(current.target, zoom, current.tilt, current.bearing),
                "zoom=" + zoom);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(current -> new CameraPosition(latLng, zoom, current.tilt, current.bearing),
                "target=" + latLng + ", zoom=" + zoom);
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(current -> cameraPosition, "position=" + cameraPosition);
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit into width x height pixels
     * less the padding on each side, on a Web Mercator map with 256-pixel tiles. The camera comes
     * back upright and untilted, as with the maps library.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        float zoom = zoomToFit(bounds, width - 2 * padding, height - 2 * padding);
        return new CameraUpdate(current -> new CameraPosition(bounds.getCenter(), zoom, 0f, 0f),
                "bounds=" + bounds + ", size=" + width + "x" + height + ", padding=" + padding);
    }

    private static float zoomToFit(LatLngBounds bounds, int width, int height) {
        double w = Math.max(1, width);
        double h = Math.max(1, height);
        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
        double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude))
                / (2 * Math.PI);
        double zoom = GoogleMap.MAX_ZOOM;
        if (lngFraction > 0) {
            zoom = Math.min(zoom, log2(w / WORLD_PX / lngFraction));
        }
        if (latFraction > 0) {
            zoom = Math.min(zoom, log2(h / WORLD_PX / latFraction));
        }
        return (float) zoom;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude))));
        return Math.log((1 + sin) / (1 - sin)) / 2;
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}

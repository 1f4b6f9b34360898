// Stand-in for Google Maps' CircleOptions: keeps nothing.
package com.google.android.gms.maps.model;

/**
 * Every setting is dropped; GoogleMap.addCircle ignores these options.
 */
public final class CircleOptions {

    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        return this;
    }

    public CircleOptions strokeWidth(float strokeWidth) {
        return this;
    }

    public CircleOptions strokeColor(int strokeColor) {
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        return this;
    }
}

// Stand-in for Google Maps' Circle: draws nothing.
package com.google.android.gms.maps.model;

public final class Circle {

    public void setCenter(LatLng center) {
    }

    public void setRadius(double radius) {
    }
}

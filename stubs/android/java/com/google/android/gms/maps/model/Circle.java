// Stand-in for Google Play services maps' Circle: draws nothing.
package com.google.android.gms.maps.model;

public final class Circle {

    public void setCenter(LatLng center) {
    }

    public void setRadius(double radius) {
    }
}

// Stand-in for Google Maps' BitmapDescriptor: names a marker image.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    // For tests.
    public int getResourceId() {
        return resourceId;
    }
}

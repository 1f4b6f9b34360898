// Stand-in for Google Play services maps' BitmapDescriptor: names the image of a marker; draws nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * For tests: the drawable resource this descriptor was made from.
     */
    public int getResourceId() {
        return resourceId;
    }
}

// Stand-in for Google Maps' Marker: draws nothing.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private LatLng position;
    private BitmapDescriptor icon;
    private float rotation;
    private Object tag;

    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.rotation = options.getRotation();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    // For tests.
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Ignored; visibility is not kept.
     */
    public void setVisible(boolean visible) {
    }

    /**
     * Does nothing; the title is not kept either.
     */
    public void showInfoWindow() {
    }
}

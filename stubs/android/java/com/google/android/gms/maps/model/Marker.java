// Stand-in for Google Play services maps' Marker: keeps its position, rotation, icon and tag; draws nothing.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private LatLng position;
    private BitmapDescriptor icon;
    private float rotation;
    private final float anchorU;
    private final float anchorV;
    private final String title;
    private final boolean draggable;
    private boolean visible = true;
    private boolean infoWindowShown;
    private Object tag;

    /**
     * Made by the stand-in GoogleMap's addMarker.
     */
    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.rotation = options.getRotation();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.title = options.getTitle();
        this.draggable = options.isDraggable();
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

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /**
     * Stand-in accessor for tests: the icon last given (null for the default marker).
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /**
     * Stand-in accessor for tests: the horizontal anchor given in the options.
     */
    public float getAnchorU() {
        return anchorU;
    }

    /**
     * Stand-in accessor for tests: the vertical anchor given in the options.
     */
    public float getAnchorV() {
        return anchorV;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    @Override
    public String toString() {
        return "Marker{id=" + id + ", position=" + position + ", rotation=" + rotation
                + ", title=" + title + "}";
    }
}

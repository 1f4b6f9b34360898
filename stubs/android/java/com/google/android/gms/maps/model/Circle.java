// Stand-in for Google Play services maps' Circle: keeps its centre, radius and colours; draws nothing.
package com.google.android.gms.maps.model;

public final class Circle {
    private final String id;
    private LatLng center;
    private double radius;
    private final float strokeWidth;
    private final int strokeColor;
    private final int fillColor;

    /**
     * Made by the stand-in GoogleMap's addCircle.
     */
    public Circle(String id, CircleOptions options) {
        this.id = id;
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.strokeWidth = options.getStrokeWidth();
        this.strokeColor = options.getStrokeColor();
        this.fillColor = options.getFillColor();
    }

    public String getId() {
        return id;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    @Override
    public String toString() {
        return "Circle{id=" + id + ", center=" + center + ", radius=" + radius + "}";
    }
}

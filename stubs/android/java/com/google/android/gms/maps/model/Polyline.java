// Stand-in for Google Play services maps' Polyline: keeps its points, width and colour; draws nothing.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final String id;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final Collection<Polyline> owner;

    /**
     * Made by the stand-in GoogleMap's addPolyline; owner is the map's list that remove() takes it
     * out of.
     */
    public Polyline(String id, PolylineOptions options, Collection<Polyline> owner) {
        this.id = id;
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
        this.owner = owner;
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        owner.remove(this);
    }

    @Override
    public String toString() {
        return "Polyline{id=" + id + ", points=" + points.size() + ", width=" + width
                + ", color=0x" + Integer.toHexString(color) + "}";
    }
}

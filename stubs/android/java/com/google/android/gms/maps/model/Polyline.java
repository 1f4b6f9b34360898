// Stand-in for Google Maps' Polyline: draws nothing.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final List<Polyline> owner;

    public Polyline(List<LatLng> points, List<Polyline> owner) {
        this.points = points;
        this.owner = owner;
    }

    /**
     * Gives the stored list itself, unlike Google Maps, which returns a copy.
     */
    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        owner.remove(this);
    }
}

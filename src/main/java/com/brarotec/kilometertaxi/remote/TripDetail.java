/*
 * One recorded GPS point of a trip, with waiting and pause flags, speed, bearing and a sequence
 * number. getLatLng converts its text coordinates, and compareTo orders points by orderId.
 */
package com.brarotec.kilometertaxi.remote;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class TripDetail implements Serializable, Comparable<TripDetail> {
    private int tripId;
    private String latitude;
    private String longitude;
    private boolean waiting;
    private boolean tripPause;
    private int speed;
    private String bearing;
    private int orderId;
    /**
     * Set-only and not a constructor parameter; it stays null until setAdditionalInformation is
     * called.
     */
    private String additionalInformation;

    public TripDetail() {
    }

    public TripDetail(int tripId, String latitude, String longitude, boolean waiting, boolean tripPause, int speed, String bearing, int orderId) {
        this.tripId = tripId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.waiting = waiting;
        this.tripPause = tripPause;
        this.speed = speed;
        this.bearing = bearing;
        this.orderId = orderId;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public boolean isTripPause() {
        return tripPause;
    }

    public void setAdditionalInformation(String additionalInformation) {
        this.additionalInformation = additionalInformation;
    }

    /**
     * Unlike Driver.getLatLng there is no guard here: a null coordinate throws
     * NullPointerException and an empty or non-numeric one throws NumberFormatException.
     */
    public LatLng getLatLng() {
        return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
    }

    /**
     * Ascending orderId, so sorting a trip's points restores their recorded sequence, e.g. 7
     * before 9.
     */
    @Override
    public int compareTo(TripDetail o) {
        return Integer.compare(orderId, o.orderId);
    }
}

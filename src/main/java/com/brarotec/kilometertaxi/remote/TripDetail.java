package com.brarotec.kilometertaxi.remote;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * One recorded point of a trip's route, with the state the meter was in (waiting or paused) when
 * it was taken. Points sort by orderId, the order in which JobService recorded them.
 */
public class TripDetail implements Serializable, Comparable<TripDetail> {
    private int tripId;
    private String latitude;
    private String longitude;
    private boolean waiting;
    private boolean tripPause;
    private int speed;
    private String bearing;
    private int orderId;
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

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public boolean isTripPause() {
        return tripPause;
    }

    public void setTripPause(boolean tripPause) {
        this.tripPause = tripPause;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getBearing() {
        return bearing;
    }

    public void setBearing(String bearing) {
        this.bearing = bearing;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getAdditionalInformation() {
        return additionalInformation;
    }

    public void setAdditionalInformation(String additionalInformation) {
        this.additionalInformation = additionalInformation;
    }

    public LatLng getLatLng() {
        return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
    }

    @Override
    public int compareTo(TripDetail o) {
        return Integer.compare(orderId, o.orderId);
    }
}

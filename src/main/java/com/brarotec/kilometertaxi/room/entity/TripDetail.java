package com.brarotec.kilometertaxi.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A trip point kept on the device. */
@Entity
public class TripDetail {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String latitude;
    private String longitude;
    private boolean waiting;
    private boolean tripPause;
    private int speed;
    private String bearing;
    private int orderId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
}

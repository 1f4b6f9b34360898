/*
 * Room row for one recorded trip point: position and bearing as text, waiting and pause flags, and
 * speed. The constructor sets every column except orderId, which stays 0 until setOrderId is
 * called.
 */
package com.brarotec.kilometertaxi.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class TripDetail {
    /**
     * Room treats an id of 0 as unset on insert and assigns the next number.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * Latitude, longitude and bearing are stored as strings, not numbers.
     */
    private String latitude;
    private String longitude;
    private boolean waiting;
    private boolean tripPause;
    private int speed;
    private String bearing;
    /**
     * Not a constructor argument; assign it with setOrderId before inserting if the row belongs to
     * an order.
     */
    private int orderId;

    public TripDetail(int id, String latitude, String longitude, boolean waiting, boolean tripPause, int speed, String bearing) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.waiting = waiting;
        this.tripPause = tripPause;
        this.speed = speed;
        this.bearing = bearing;
    }

    public int getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public boolean isTripPause() {
        return tripPause;
    }

    public int getSpeed() {
        return speed;
    }

    public String getBearing() {
        return bearing;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}

package com.brarotec.kilometertaxi.remote.dao;

import java.util.Date;
import java.util.UUID;

/**
 * One trip in a passenger's history.
 */
public class TmsPassengerTripView {
    private UUID tripGuid;
    private Date tripStartTime;
    private double totalAmount;

    public UUID getTripGuid() {
        return tripGuid;
    }

    public void setTripGuid(UUID tripGuid) {
        this.tripGuid = tripGuid;
    }

    public Date getTripStartTime() {
        return tripStartTime;
    }

    public void setTripStartTime(Date tripStartTime) {
        this.tripStartTime = tripStartTime;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}

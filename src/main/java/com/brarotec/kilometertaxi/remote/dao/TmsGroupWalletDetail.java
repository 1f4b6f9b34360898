package com.brarotec.kilometertaxi.remote.dao;

import java.util.Date;

/**
 * One trip of a driver with the commission it took from the wallet (GetTripWalletDetailByDriverId).
 */
public class TmsGroupWalletDetail {
    private int tripId;
    private Date tripStartTime;
    private double totalAmount;
    private double commission;

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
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

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }
}

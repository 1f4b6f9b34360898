/*
 * Read-only wallet line for one trip: trip id, start time, total amount and commission.
 */
package com.brarotec.kilometertaxi.remote.dao;

import java.util.Date;

public class TmsGroupWalletDetail {
    private int tripId;
    private Date tripStartTime;
    private double totalAmount;
    /**
     * Nothing here relates commission to totalAmount.
     */
    private double commission;

    public int getTripId() {
        return tripId;
    }

    public Date getTripStartTime() {
        return tripStartTime;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getCommission() {
        return commission;
    }
}

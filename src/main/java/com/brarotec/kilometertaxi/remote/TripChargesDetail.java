package com.brarotec.kilometertaxi.remote;

import java.io.Serializable;
import java.util.UUID;

/**
 * One charge row of a finished trip. chargeGuid is the extra charge's guid, or a new guid for the
 * distance and waiting rows. amount is the row total (quantity times unit price). Rows sort by
 * orderId, the number MainActivity gives them.
 */
public class TripChargesDetail implements Serializable, Comparable<TripChargesDetail> {
    private UUID chargeGuid;
    private int tripId;
    private String name;
    private int quantity;
    private double amount;
    private int orderId;
    private double commission;

    public TripChargesDetail() {
    }

    public TripChargesDetail(UUID chargeGuid, int tripId, String name, int quantity, double amount, int orderId, double commission) {
        this.chargeGuid = chargeGuid;
        this.tripId = tripId;
        this.name = name;
        this.quantity = quantity;
        this.amount = amount;
        this.orderId = orderId;
        this.commission = commission;
    }

    public UUID getChargeGuid() {
        return chargeGuid;
    }

    public void setChargeGuid(UUID chargeGuid) {
        this.chargeGuid = chargeGuid;
    }

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    @Override
    public int compareTo(TripChargesDetail o) {
        return Integer.compare(orderId, o.orderId);
    }
}

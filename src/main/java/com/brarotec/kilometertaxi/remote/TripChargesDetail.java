/*
 * One charge row of a trip, with quantity, amount and commission. compareTo orders rows by
 * orderId.
 */
package com.brarotec.kilometertaxi.remote;

import java.io.Serializable;
import java.util.UUID;

/** One charge row of a finished trip; amount is the row total. */
public class TripChargesDetail implements Serializable, Comparable<TripChargesDetail> {
    private UUID chargeGuid;
    private int tripId;
    private String name;
    private int quantity;
    private double amount;
    private int orderId;
    /**
     * Has no getter, so nothing outside this class reads it.
     */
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

    public String getName() {
        return name;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getAmount() {
        return amount;
    }

    public int getOrderId() {
        return orderId;
    }

    /**
     * Sorts rows in ascending orderId, e.g. 2 before 5. Integer.compare avoids the overflow that
     * subtraction could give. Equal orderIds compare as 0, so a stable sort keeps such rows in
     * input order.
     */
    @Override
    public int compareTo(TripChargesDetail o) {
        return Integer.compare(orderId, o.orderId);
    }
}

package com.brarotec.kilometertaxi.remote.dao;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * A record that an extra charge was taken off a running trip (AddExtraChargeEditHistory): the
 * charge with its name, price and quantity, and when. Trip carries the trip's records.
 */
public class TmsExtraChargeEditHistory implements Serializable {
    private UUID tripGuid;
    private UUID extraChargeGuid;
    private String name;
    private double price;
    private int quantity;
    private Date createdDate;

    public UUID getTripGuid() {
        return tripGuid;
    }

    public void setTripGuid(UUID tripGuid) {
        this.tripGuid = tripGuid;
    }

    public UUID getExtraChargeGuid() {
        return extraChargeGuid;
    }

    public void setExtraChargeGuid(UUID extraChargeGuid) {
        this.extraChargeGuid = extraChargeGuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }
}

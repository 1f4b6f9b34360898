package com.brarotec.kilometertaxi.remote.dao;

import java.util.UUID;

/** A distance slab; groupId is the PriceGroup id, null for both. */
public class DistanceCharge {
    private UUID distanceChargeGuid;
    private double fromKilo;
    private double toKilo;
    private double price;
    private Integer groupId;
    private UUID priceGroupGuid;
    private UUID groupGuid;
    private UUID driverGuid;

    public UUID getDistanceChargeGuid() {
        return distanceChargeGuid;
    }

    public double getFromKilo() {
        return fromKilo;
    }

    public void setFromKilo(double fromKilo) {
        this.fromKilo = fromKilo;
    }

    public double getToKilo() {
        return toKilo;
    }

    public void setToKilo(double toKilo) {
        this.toKilo = toKilo;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public UUID getPriceGroupGuid() {
        return priceGroupGuid;
    }

    public void setPriceGroupGuid(UUID priceGroupGuid) {
        this.priceGroupGuid = priceGroupGuid;
    }

    public void setGroupGuid(UUID groupGuid) {
        this.groupGuid = groupGuid;
    }

    public void setDriverGuid(UUID driverGuid) {
        this.driverGuid = driverGuid;
    }
}

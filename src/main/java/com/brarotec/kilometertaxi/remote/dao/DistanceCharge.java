package com.brarotec.kilometertaxi.remote.dao;

import java.util.UUID;

/**
 * A distance slab: price per km from fromKilo to toKilo. groupId is the PriceGroup id (1
 * downtown, 2 out of town); null applies to both. groupGuid and driverGuid say who adds or edits it.
 */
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

    public void setDistanceChargeGuid(UUID distanceChargeGuid) {
        this.distanceChargeGuid = distanceChargeGuid;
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

    public UUID getGroupGuid() {
        return groupGuid;
    }

    public void setGroupGuid(UUID groupGuid) {
        this.groupGuid = groupGuid;
    }

    public UUID getDriverGuid() {
        return driverGuid;
    }

    public void setDriverGuid(UUID driverGuid) {
        this.driverGuid = driverGuid;
    }
}

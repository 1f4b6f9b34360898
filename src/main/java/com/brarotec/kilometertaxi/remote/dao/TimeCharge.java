package com.brarotec.kilometertaxi.remote.dao;

import java.util.UUID;

/** A waiting-time slab; groupId as in DistanceCharge. */
public class TimeCharge {
    private UUID timeChargesGuid;
    private int fromMinute;
    private int toMinute;
    private double price;
    private Integer groupId;
    private UUID priceGroupGuid;
    private UUID groupGuid;
    private UUID driverGuid;

    public UUID getTimeChargesGuid() {
        return timeChargesGuid;
    }

    public int getFromMinute() {
        return fromMinute;
    }

    public void setFromMinute(int fromMinute) {
        this.fromMinute = fromMinute;
    }

    public int getToMinute() {
        return toMinute;
    }

    public void setToMinute(int toMinute) {
        this.toMinute = toMinute;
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

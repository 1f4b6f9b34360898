/*
 * Fields that DistanceCharge, TimeCharge and ExtraCharge inherit: a price plus links to group,
 * price group and driver. groupGuid and driverGuid can be set but not read back here.
 */
package com.brarotec.kilometertaxi.remote.dao;

import java.util.UUID;

/** What the three kinds of charge share; groupId is the PriceGroup id, null for both. */
public class BaseCharge {
    private double price;
    /**
     * Boxed Integer so that null stays distinct from a real id of 0.
     */
    private Integer groupId;
    private UUID priceGroupGuid;
    private UUID groupGuid;
    private UUID driverGuid;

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

/*
 * An extra charge item with name, quantity, commission, display order, icon and auto-add flag,
 * optionally tied to a trip by tripGuid. It inherits price and group links from BaseCharge, and
 * clone makes a copy that can be edited on its own.
 */
package com.brarotec.kilometertaxi.remote.dao;

import java.util.UUID;

/** An extra charge; autoAdd charges are billed on every trip. */
public class ExtraCharge extends BaseCharge implements Cloneable {
    private UUID extraChargeGuid;
    private String name;
    private int quantity;
    private double commission;
    private int displayOrder;
    private int iconId;
    private boolean autoAdd;
    /**
     * Null until setTripGuid is called, since no constructor sets it.
     */
    private UUID tripGuid;

    public UUID getExtraChargeGuid() {
        return extraChargeGuid;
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

    public double getCommission() {
        return commission;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public boolean isAutoAdd() {
        return autoAdd;
    }

    public void setAutoAdd(boolean autoAdd) {
        this.autoAdd = autoAdd;
    }

    public UUID getTripGuid() {
        return tripGuid;
    }

    public void setTripGuid(UUID tripGuid) {
        this.tripGuid = tripGuid;
    }

    /**
     * Works even though BaseCharge is not Cloneable, because this subclass is. Every field here
     * and in BaseCharge is a primitive, String, Integer or UUID, all immutable, so after a shallow
     * copy, setQuantity or setTripGuid on the copy leaves the original unchanged.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

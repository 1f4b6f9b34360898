package com.brarotec.kilometertaxi.remote.dao;

import java.util.UUID;

/**
 * A group's monthly bill.
 */
public class MonthlyBill {
    private UUID monthlyBillId;
    private UUID groupGuid;
    private double amount;

    public UUID getMonthlyBillId() {
        return monthlyBillId;
    }

    public void setMonthlyBillId(UUID monthlyBillId) {
        this.monthlyBillId = monthlyBillId;
    }

    public UUID getGroupGuid() {
        return groupGuid;
    }

    public void setGroupGuid(UUID groupGuid) {
        this.groupGuid = groupGuid;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}

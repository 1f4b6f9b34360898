/*
 * Holds one wallet request as the app reads it: the driver's and requesting driver's ids and
 * names, the amount, a note, numeric type and status codes with the status text, and a date. Only
 * driverGuid, requestDriverGuid, amount and note have setters, so Java code can only read the
 * other fields.
 */
package com.brarotec.kilometertaxi.remote.dao;

import java.util.Date;
import java.util.UUID;

/** A wallet top-up or withdrawal; transactionDate is in UTC. */
public class WalletRequest {
    private UUID walletRequestGuid;
    private UUID driverGuid;
    /**
     * Kept apart from driverGuid, and both have their own setter.
     */
    private UUID requestDriverGuid;
    private String driverId;
    private String driverName;
    private String requestDriverName;
    private double amount;
    private String note;
    /**
     * Numeric type code; no enum in this class gives it meaning.
     */
    private int walletRequestTypeId;
    /**
     * Numeric status code; the status field below carries its text.
     */
    private int statusId;
    private String status;
    private Date transactionDate;

    public UUID getWalletRequestGuid() {
        return walletRequestGuid;
    }

    public void setDriverGuid(UUID driverGuid) {
        this.driverGuid = driverGuid;
    }

    public void setRequestDriverGuid(UUID requestDriverGuid) {
        this.requestDriverGuid = requestDriverGuid;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getRequestDriverName() {
        return requestDriverName;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getWalletRequestTypeId() {
        return walletRequestTypeId;
    }

    public int getStatusId() {
        return statusId;
    }

    public String getStatus() {
        return status;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }
}

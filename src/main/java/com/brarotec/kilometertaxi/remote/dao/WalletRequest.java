package com.brarotec.kilometertaxi.remote.dao;

import java.util.Date;
import java.util.UUID;

/**
 * A wallet top-up or withdrawal for driverGuid, asked by requestDriverGuid.
 * walletRequestTypeId: 1 top-up, 2 withdraw. statusId: 1 pending, 2 approved, 3 rejected; status is
 * its text. transactionDate is in UTC.
 */
public class WalletRequest {
    private UUID walletRequestGuid;
    private UUID driverGuid;
    private UUID requestDriverGuid;
    private String driverId;
    private String driverName;
    private String requestDriverName;
    private double amount;
    private String note;
    private int walletRequestTypeId;
    private int statusId;
    private String status;
    private Date transactionDate;

    public UUID getWalletRequestGuid() {
        return walletRequestGuid;
    }

    public void setWalletRequestGuid(UUID walletRequestGuid) {
        this.walletRequestGuid = walletRequestGuid;
    }

    public UUID getDriverGuid() {
        return driverGuid;
    }

    public void setDriverGuid(UUID driverGuid) {
        this.driverGuid = driverGuid;
    }

    public UUID getRequestDriverGuid() {
        return requestDriverGuid;
    }

    public void setRequestDriverGuid(UUID requestDriverGuid) {
        this.requestDriverGuid = requestDriverGuid;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getRequestDriverName() {
        return requestDriverName;
    }

    public void setRequestDriverName(String requestDriverName) {
        this.requestDriverName = requestDriverName;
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

    public void setWalletRequestTypeId(int walletRequestTypeId) {
        this.walletRequestTypeId = walletRequestTypeId;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }
}

/*
 * One self top-up of a driver's wallet: which driver it is for and who created it, receiver name
 * and number, transaction number and time, amount, payment source, status, note and receipt
 * picture. Access is mixed. Some fields can be set and read, driverGuid, createdDriverGuid,
 * paymentSourceId and note can only be set, and the guid, driverId and driverName can only be
 * read.
 */
package com.brarotec.kilometertaxi.remote.dao;

import java.util.Date;
import java.util.UUID;

public class SelfTopUp {
    /**
     * No setter, so an instance built in the app keeps this null.
     */
    private UUID selfTopUpGuid;
    /**
     * Set separately from createdDriverGuid, so the driver who is credited and the driver who made
     * the entry can differ.
     */
    private UUID driverGuid;
    private UUID createdDriverGuid;
    private String driverId;
    private String driverName;
    private String receiveName;
    private String receiveNo;
    private String transactionNo;
    private Date transactionTime;
    /**
     * Stored as a double; nothing here checks its sign or rounds it.
     */
    private double amount;
    /**
     * A numeric code whose values are not defined in this class.
     */
    private int paymentSourceId;
    private int statusId;
    private String note;
    /**
     * Plain int, so 0 until setPictureId is called.
     */
    private int pictureId;

    public UUID getSelfTopUpGuid() {
        return selfTopUpGuid;
    }

    public void setDriverGuid(UUID driverGuid) {
        this.driverGuid = driverGuid;
    }

    public void setCreatedDriverGuid(UUID createdDriverGuid) {
        this.createdDriverGuid = createdDriverGuid;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getReceiveNo() {
        return receiveNo;
    }

    public void setReceiveNo(String receiveNo) {
        this.receiveNo = receiveNo;
    }

    public String getTransactionNo() {
        return transactionNo;
    }

    public void setTransactionNo(String transactionNo) {
        this.transactionNo = transactionNo;
    }

    public Date getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(Date transactionTime) {
        this.transactionTime = transactionTime;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setPaymentSourceId(int paymentSourceId) {
        this.paymentSourceId = paymentSourceId;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getPictureId() {
        return pictureId;
    }

    public void setPictureId(int pictureId) {
        this.pictureId = pictureId;
    }
}

package com.brarotec.kilometertaxi.remote.dao;

import java.util.Date;
import java.util.UUID;

/**
 * A top-up the driver proves with a payment receipt: what TopUpHelper reads from the receipt
 * (receiver name and number, transaction number and time, amount), the receipt picture and the
 * state (statusId a SelfTopUpStatus value, paymentSourceId a PaymentSource value).
 */
public class SelfTopUp {
    private UUID selfTopUpGuid;
    private UUID driverGuid;
    private UUID createdDriverGuid;
    private String driverId;
    private String driverName;
    private String receiveName;
    private String receiveNo;
    private String transactionNo;
    private Date transactionTime;
    private double amount;
    private int paymentSourceId;
    private int statusId;
    private String note;
    private int pictureId;

    public UUID getSelfTopUpGuid() {
        return selfTopUpGuid;
    }

    public void setSelfTopUpGuid(UUID selfTopUpGuid) {
        this.selfTopUpGuid = selfTopUpGuid;
    }

    public UUID getDriverGuid() {
        return driverGuid;
    }

    public void setDriverGuid(UUID driverGuid) {
        this.driverGuid = driverGuid;
    }

    public UUID getCreatedDriverGuid() {
        return createdDriverGuid;
    }

    public void setCreatedDriverGuid(UUID createdDriverGuid) {
        this.createdDriverGuid = createdDriverGuid;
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

    public int getPaymentSourceId() {
        return paymentSourceId;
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

    public String getNote() {
        return note;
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

package com.brarotec.kilometertaxi.remote.dao;

import com.brarotec.kilometertaxi.SharedPreferenceHelper;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * A passenger's booking. JobService passes one, read from a Pusher order event, to
 * OrderMessageActivity as Serializable. statusId is the server's booking state.
 */
public class TmsBooking implements Serializable {
    private int id;
    private UUID bookingGuid;
    private UUID groupGuid;
    private UUID passengerGuid;
    private UUID driverGuid;
    private String passengerName;
    private String phoneNo;
    private String pickUpAddress;
    private String dropOffAddress;
    private String note;
    private Date bookingTime;
    private int statusId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getBookingGuid() {
        return bookingGuid;
    }

    public void setBookingGuid(UUID bookingGuid) {
        this.bookingGuid = bookingGuid;
    }

    public UUID getGroupGuid() {
        return groupGuid;
    }

    public void setGroupGuid(UUID groupGuid) {
        this.groupGuid = groupGuid;
    }

    public UUID getPassengerGuid() {
        return passengerGuid;
    }

    public void setPassengerGuid(UUID passengerGuid) {
        this.passengerGuid = passengerGuid;
    }

    public UUID getDriverGuid() {
        return driverGuid;
    }

    public void setDriverGuid(UUID driverGuid) {
        this.driverGuid = driverGuid;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getPickUpAddress() {
        return pickUpAddress;
    }

    public void setPickUpAddress(String pickUpAddress) {
        this.pickUpAddress = pickUpAddress;
    }

    public String getDropOffAddress() {
        return dropOffAddress;
    }

    public void setDropOffAddress(String dropOffAddress) {
        this.dropOffAddress = dropOffAddress;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Date getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(Date bookingTime) {
        this.bookingTime = bookingTime;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    /**
     * Reads a booking from the JSON of a Pusher event, with the app's Gson (the server's date
     * format).
     */
    public static TmsBooking fromJson(String json) {
        return SharedPreferenceHelper.getGson().fromJson(json, TmsBooking.class);
    }
}

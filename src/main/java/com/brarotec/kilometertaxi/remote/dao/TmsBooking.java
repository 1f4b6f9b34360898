/*
 * A booking: passenger, phone, pick-up and drop-off addresses, note and time, all read-only. It is
 * built from JSON by fromJson and can travel through Java serialization.
 */
package com.brarotec.kilometertaxi.remote.dao;

import com.brarotec.kilometertaxi.SharedPreferenceHelper;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

public class TmsBooking implements Serializable {
    private int id;
    private UUID bookingGuid;
    private String passengerName;
    private String phoneNo;
    private String pickUpAddress;
    private String dropOffAddress;
    private String note;
    /**
     * No setter, so fromJson is the only way shown to fill it.
     */
    private Date bookingTime;

    public int getId() {
        return id;
    }

    public UUID getBookingGuid() {
        return bookingGuid;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getPickUpAddress() {
        return pickUpAddress;
    }

    public String getDropOffAddress() {
        return dropOffAddress;
    }

    public String getNote() {
        return note;
    }

    public Date getBookingTime() {
        return bookingTime;
    }

    /**
     * Uses the Gson from SharedPreferenceHelper, so bookingTime is parsed in whatever date format
     * that instance is set to. Malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static TmsBooking fromJson(String json) {
        return SharedPreferenceHelper.getGson().fromJson(json, TmsBooking.class);
    }
}

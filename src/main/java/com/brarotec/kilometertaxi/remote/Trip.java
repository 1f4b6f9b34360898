/*
 * A finished trip, with its GPS points, charge rows and extra-charge edit history, that can be
 * passed between Android components as a Parcelable. Parcelling does not write fields one by one.
 * writeToParcel turns the whole object into a single JSON string with the static Gson instance,
 * and CREATOR parses that string back into a new Trip. Any field whose type Gson can handle is
 * therefore carried with no parcel code to update. Gson is also set to accept NaN and infinite
 * doubles.
 */
package com.brarotec.kilometertaxi.remote;

import android.os.Parcel;
import android.os.Parcelable;

import com.brarotec.kilometertaxi.remote.dao.TmsExtraChargeEditHistory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/** A finished trip; walletBalance is the driver's balance after it, null when unknown. */
public class Trip implements Parcelable {
    // Parcelled as JSON; dates keep their milliseconds.
    private static final Gson PARCEL_GSON = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            .serializeSpecialFloatingPointValues()
            .create();

    private int id;
    private UUID tripGuid;
    private UUID driverGuid;
    private String groupGuid;
    private String driverName;
    private String plateNo;
    private Date tripStartTime;
    private Date tripEndTime;
    private double totalKm;
    private int waitingMinute;
    private double totalAmount;
    private boolean fixedPrice;
    /**
     * Starts empty so that a Trip made by the no-arg constructor has a list even when no points
     * are added. The long constructor replaces it with whatever it is passed, null included.
     */
    private List<TripDetail> tripDetails = new ArrayList<>();
    private List<TripChargesDetail> tripChargesDetails = new ArrayList<>();
    private String driverId;
    private String groupDriverId;
    private String groupName;
    private double commission;
    private Double walletBalance;
    private int rating;
    private UUID referDriverGuid;
    /**
     * Not a parameter of the long constructor, so a Trip built that way keeps this empty list and
     * a null referDriverGuid.
     */
    private List<TmsExtraChargeEditHistory> extraChargeEditHistories = new ArrayList<>();

    public Trip() {
    }

    /**
     * Stores the given list references directly, so later changes to the caller's lists show up in
     * this trip.
     */
    public Trip(int id, UUID tripGuid, UUID driverGuid, String groupGuid, String driverName, String plateNo, Date tripStartTime, Date tripEndTime, double totalKm, int waitingMinute, double totalAmount, boolean fixedPrice, List<TripDetail> tripDetails, List<TripChargesDetail> tripChargesDetails, String driverId, String groupDriverId, String groupName, double commission, Double walletBalance, int rating) {
        this.id = id;
        this.tripGuid = tripGuid;
        this.driverGuid = driverGuid;
        this.groupGuid = groupGuid;
        this.driverName = driverName;
        this.plateNo = plateNo;
        this.tripStartTime = tripStartTime;
        this.tripEndTime = tripEndTime;
        this.totalKm = totalKm;
        this.waitingMinute = waitingMinute;
        this.totalAmount = totalAmount;
        this.fixedPrice = fixedPrice;
        this.tripDetails = tripDetails;
        this.tripChargesDetails = tripChargesDetails;
        this.driverId = driverId;
        this.groupDriverId = groupDriverId;
        this.groupName = groupName;
        this.commission = commission;
        this.walletBalance = walletBalance;
        this.rating = rating;
    }

    /**
     * Reads exactly one string, which pairs with the single writeString in writeToParcel. Both
     * sides must keep this one-string layout, or reading shifts onto the wrong parcel data.
     */
    public static final Creator<Trip> CREATOR = new Creator<Trip>() {
        @Override
        public Trip createFromParcel(Parcel in) {
            return PARCEL_GSON.fromJson(in.readString(), Trip.class);
        }

        @Override
        public Trip[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator expects.
            return new Trip[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because only a string is written and no file descriptors are parcelled.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes nested TripDetail, TripChargesDetail and edit-history lists too. flags is
        // ignored. Because of serializeSpecialFloatingPointValues, a NaN totalKm is written out
        // instead of making Gson throw.
        dest.writeString(PARCEL_GSON.toJson(this));
    }

    public int getId() {
        return id;
    }

    public UUID getTripGuid() {
        return tripGuid;
    }

    public String getGroupGuid() {
        return groupGuid;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public Date getTripStartTime() {
        return tripStartTime;
    }

    public Date getTripEndTime() {
        return tripEndTime;
    }

    public double getTotalKm() {
        return totalKm;
    }

    public int getWaitingMinute() {
        return waitingMinute;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    /**
     * The only setter. It changes the total alone; no charge row or commission is recalculated
     * here.
     */
    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Returns the live list, so callers that sort or edit it change this trip and what it parcels
     * next.
     */
    public List<TripDetail> getTripDetails() {
        return tripDetails;
    }

    public List<TripChargesDetail> getTripChargesDetails() {
        return tripChargesDetails;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getGroupDriverId() {
        return groupDriverId;
    }

    public String getGroupName() {
        return groupName;
    }

    public double getCommission() {
        return commission;
    }

    public Double getWalletBalance() {
        return walletBalance;
    }

    public UUID getReferDriverGuid() {
        return referDriverGuid;
    }

    public List<TmsExtraChargeEditHistory> getExtraChargeEditHistories() {
        return extraChargeEditHistories;
    }
}

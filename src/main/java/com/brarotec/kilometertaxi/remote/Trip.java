package com.brarotec.kilometertaxi.remote;

import android.os.Parcel;
import android.os.Parcelable;

import com.brarotec.kilometertaxi.remote.dao.TmsExtraChargeEditHistory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * A finished trip: MainActivity builds one from the current job and sends it to AddTripMyanmar,
 * and the server returns it (and GetTripById, GetTripHistories) with the driver, group and wallet
 * fields filled in. It travels to TripDetailActivity as a Parcelable under "Trip". groupGuid is the
 * group guid's string form, null for a trip without a group. walletBalance is the driver's balance
 * after the trip, null when unknown. referDriverGuid is null until a refer driver is set.
 */
public class Trip implements Parcelable {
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
    private List<TripDetail> tripDetails = new ArrayList<>();
    private List<TripChargesDetail> tripChargesDetails = new ArrayList<>();
    private String driverId;
    private String groupDriverId;
    private String groupName;
    private double commission;
    private Double walletBalance;
    private int rating;
    private UUID referDriverGuid;
    private List<TmsExtraChargeEditHistory> extraChargeEditHistories = new ArrayList<>();

    public Trip() {
    }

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

    protected Trip(Parcel in) {
        id = in.readInt();
        tripGuid = (UUID) in.readSerializable();
        driverGuid = (UUID) in.readSerializable();
        groupGuid = in.readString();
        driverName = in.readString();
        plateNo = in.readString();
        tripStartTime = (Date) in.readSerializable();
        tripEndTime = (Date) in.readSerializable();
        totalKm = in.readDouble();
        waitingMinute = in.readInt();
        totalAmount = in.readDouble();
        fixedPrice = in.readByte() != 0;
        in.readList(tripDetails, TripDetail.class.getClassLoader());
        in.readList(tripChargesDetails, TripChargesDetail.class.getClassLoader());
        driverId = in.readString();
        groupDriverId = in.readString();
        groupName = in.readString();
        commission = in.readDouble();
        walletBalance = (Double) in.readValue(Double.class.getClassLoader());
        rating = in.readInt();
        referDriverGuid = (UUID) in.readSerializable();
        in.readList(extraChargeEditHistories, TmsExtraChargeEditHistory.class.getClassLoader());
    }

    public static final Creator<Trip> CREATOR = new Creator<Trip>() {
        @Override
        public Trip createFromParcel(Parcel in) {
            return new Trip(in);
        }

        @Override
        public Trip[] newArray(int size) {
            return new Trip[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in declaration order. Guids and dates go as Serializable, the nullable
     * wallet balance as a value, and the three lists with writeList (their items are
     * Serializable); a null list is read back as an empty one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeSerializable(tripGuid);
        dest.writeSerializable(driverGuid);
        dest.writeString(groupGuid);
        dest.writeString(driverName);
        dest.writeString(plateNo);
        dest.writeSerializable(tripStartTime);
        dest.writeSerializable(tripEndTime);
        dest.writeDouble(totalKm);
        dest.writeInt(waitingMinute);
        dest.writeDouble(totalAmount);
        dest.writeByte((byte) (fixedPrice ? 1 : 0));
        dest.writeList(tripDetails);
        dest.writeList(tripChargesDetails);
        dest.writeString(driverId);
        dest.writeString(groupDriverId);
        dest.writeString(groupName);
        dest.writeDouble(commission);
        dest.writeValue(walletBalance);
        dest.writeInt(rating);
        dest.writeSerializable(referDriverGuid);
        dest.writeList(extraChargeEditHistories);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getTripGuid() {
        return tripGuid;
    }

    public void setTripGuid(UUID tripGuid) {
        this.tripGuid = tripGuid;
    }

    public UUID getDriverGuid() {
        return driverGuid;
    }

    public void setDriverGuid(UUID driverGuid) {
        this.driverGuid = driverGuid;
    }

    public String getGroupGuid() {
        return groupGuid;
    }

    public void setGroupGuid(String groupGuid) {
        this.groupGuid = groupGuid;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public Date getTripStartTime() {
        return tripStartTime;
    }

    public void setTripStartTime(Date tripStartTime) {
        this.tripStartTime = tripStartTime;
    }

    public Date getTripEndTime() {
        return tripEndTime;
    }

    public void setTripEndTime(Date tripEndTime) {
        this.tripEndTime = tripEndTime;
    }

    public double getTotalKm() {
        return totalKm;
    }

    public void setTotalKm(double totalKm) {
        this.totalKm = totalKm;
    }

    public int getWaitingMinute() {
        return waitingMinute;
    }

    public void setWaitingMinute(int waitingMinute) {
        this.waitingMinute = waitingMinute;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public boolean isFixedPrice() {
        return fixedPrice;
    }

    public void setFixedPrice(boolean fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public List<TripDetail> getTripDetails() {
        return tripDetails;
    }

    public void setTripDetails(List<TripDetail> tripDetails) {
        this.tripDetails = tripDetails;
    }

    public List<TripChargesDetail> getTripChargesDetails() {
        return tripChargesDetails;
    }

    public void setTripChargesDetails(List<TripChargesDetail> tripChargesDetails) {
        this.tripChargesDetails = tripChargesDetails;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getGroupDriverId() {
        return groupDriverId;
    }

    public void setGroupDriverId(String groupDriverId) {
        this.groupDriverId = groupDriverId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public Double getWalletBalance() {
        return walletBalance;
    }

    public void setWalletBalance(Double walletBalance) {
        this.walletBalance = walletBalance;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public UUID getReferDriverGuid() {
        return referDriverGuid;
    }

    public void setReferDriverGuid(UUID referDriverGuid) {
        this.referDriverGuid = referDriverGuid;
    }

    public List<TmsExtraChargeEditHistory> getExtraChargeEditHistories() {
        return extraChargeEditHistories;
    }

    public void setExtraChargeEditHistories(List<TmsExtraChargeEditHistory> extraChargeEditHistories) {
        this.extraChargeEditHistories = extraChargeEditHistories;
    }
}

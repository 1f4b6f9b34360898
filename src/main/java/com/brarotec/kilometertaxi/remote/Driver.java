/*
 * Plain data holder for one driver's profile, group memberships, permission flags, wallet amount
 * and last reported position, with no logic beyond one coordinate conversion and a copy method. No
 * constructor is declared, so fields without setters (the guids, ids, most flags and times) keep
 * their defaults unless something fills them by reflection or serialization. Position is stored as
 * two strings and turned into a map coordinate only when getLatLng is called. clone gives a
 * shallow copy that shares every object field with the original.
 */
package com.brarotec.kilometertaxi.remote;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Driver implements Serializable, Cloneable {
    /**
     * Read-only: there is no setter, so a Driver built with new keeps this null.
     */
    private UUID driverGuid;
    private String userId;
    private String driverId;
    private String groupDriverId;
    private String name;
    private String phoneNo;
    private String licenseNo;
    private String plateNo;
    private String carType;
    private String township;
    private boolean cng;
    private int pictureId;
    private String imageUrl;
    private String groupName;
    private int authenticationId;
    private boolean active;
    private boolean online;
    private boolean onTrip;
    private boolean admin;
    private boolean walletAdmin;
    private boolean groupSuperAdmin;
    private boolean allowMap;
    private boolean allowLocation;
    private boolean allowLocationForAdmin;
    private boolean allowSkipWallet;
    private boolean enableAcceptOrder;
    private boolean skipAd;
    private double walletAmount;
    /**
     * Kept as text, together with longitude; getLatLng is the only place it is parsed into a
     * number, so any non-numeric text fails there and not when it is stored.
     */
    private String latitude;
    private String longitude;
    /**
     * Returned as the raw string; nothing here parses or range-checks it.
     */
    private String locationBearing;
    private Date lastLocationTime;
    private Date lastOnlineTime;
    private Date tripStartedTime;
    private UUID tripGroupGuid;
    /**
     * No setter and no initializer, so it stays null unless filled by deserialization; a clone
     * shares this same list object.
     */
    private List<UUID> groupGuids;

    public UUID getDriverGuid() {
        return driverGuid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getGroupDriverId() {
        return groupDriverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getTownship() {
        return township;
    }

    public void setTownship(String township) {
        this.township = township;
    }

    public boolean isCng() {
        return cng;
    }

    public void setCng(boolean cng) {
        this.cng = cng;
    }

    public int getPictureId() {
        return pictureId;
    }

    public void setPictureId(int pictureId) {
        this.pictureId = pictureId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getAuthenticationId() {
        return authenticationId;
    }

    public void setAuthenticationId(int authenticationId) {
        this.authenticationId = authenticationId;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isOnTrip() {
        return onTrip;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isWalletAdmin() {
        return walletAdmin;
    }

    public boolean isGroupSuperAdmin() {
        return groupSuperAdmin;
    }

    public boolean isAllowMap() {
        return allowMap;
    }

    public boolean isAllowLocation() {
        return allowLocation;
    }

    public void setAllowLocation(boolean allowLocation) {
        this.allowLocation = allowLocation;
    }

    public boolean isAllowLocationForAdmin() {
        return allowLocationForAdmin;
    }

    public boolean isAllowSkipWallet() {
        return allowSkipWallet;
    }

    public boolean isEnableAcceptOrder() {
        return enableAcceptOrder;
    }

    public boolean isSkipAd() {
        return skipAd;
    }

    public double getWalletAmount() {
        return walletAmount;
    }

    public void setWalletAmount(double walletAmount) {
        this.walletAmount = walletAmount;
    }

    public String getLocationBearing() {
        return locationBearing;
    }

    public Date getLastLocationTime() {
        return lastLocationTime;
    }

    public Date getLastOnlineTime() {
        return lastOnlineTime;
    }

    public Date getTripStartedTime() {
        return tripStartedTime;
    }

    public UUID getTripGroupGuid() {
        return tripGroupGuid;
    }

    public List<UUID> getGroupGuids() {
        return groupGuids;
    }

    /**
     * Returns null when either coordinate is null or empty, e.g. latitude "16.8" with longitude ""
     * gives null. Otherwise both strings are parsed, so "16.8" and "96.15" give LatLng(16.8,
     * 96.15). Text that is not a number, such as "abc", throws NumberFormatException instead of
     * returning null. LatLng itself clamps latitude to the range -90 to 90.
     */
    public LatLng getLatLng() {
        if (latitude == null || latitude.isEmpty() || longitude == null || longitude.isEmpty())
            return null;
        return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
    }

    /**
     * Object.clone copies every field shallowly: Dates and the groupGuids list are shared, so
     * changing them on the copy also changes the original. Because the class implements Cloneable,
     * the declared exception is not thrown here, but callers must still handle it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

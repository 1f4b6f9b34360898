package com.brarotec.kilometertaxi.remote.dao;

import android.graphics.Bitmap;

import java.util.UUID;

/**
 * A group the driver belongs to, with the driver's rights in it and the group's options. The
 * downloaded image is transient, so it is neither sent nor stored. Groups sort by name.
 */
public class GroupDto implements Comparable<GroupDto> {
    private UUID groupGuid;
    private String groupName;
    private UUID priceGroupGuid;
    private int pictureId;
    private String imageUrl;
    private boolean admin;
    private boolean superAdmin;
    private boolean useWallet;
    private boolean useBooking;
    private boolean saveRoute;
    private transient Bitmap imageBitMap;

    public UUID getGroupGuid() {
        return groupGuid;
    }

    public void setGroupGuid(UUID groupGuid) {
        this.groupGuid = groupGuid;
    }

    public String getGroupName() {
        return groupName;
    }

    public UUID getPriceGroupGuid() {
        return priceGroupGuid;
    }

    public void setPriceGroupGuid(UUID priceGroupGuid) {
        this.priceGroupGuid = priceGroupGuid;
    }

    public int getPictureId() {
        return pictureId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isSuperAdmin() {
        return superAdmin;
    }

    public void setSuperAdmin(boolean superAdmin) {
        this.superAdmin = superAdmin;
    }

    public boolean isUseWallet() {
        return useWallet;
    }

    public boolean isUseBooking() {
        return useBooking;
    }

    public boolean isSaveRoute() {
        return saveRoute;
    }

    public void setSaveRoute(boolean saveRoute) {
        this.saveRoute = saveRoute;
    }

    public Bitmap getImageBitMap() {
        return imageBitMap;
    }

    public void setImageBitMap(Bitmap imageBitMap) {
        this.imageBitMap = imageBitMap;
    }

    @Override
    public int compareTo(GroupDto o) {
        String a = groupName == null ? "" : groupName;
        String b = o.groupName == null ? "" : o.groupName;
        return a.compareToIgnoreCase(b);
    }
}

/*
 * One group the driver belongs to, with its flags, price group and picture reference, ordered by
 * name. The bitmap field holds an image loaded at run time.
 */
package com.brarotec.kilometertaxi.remote.dao;

import android.graphics.Bitmap;

import java.util.UUID;

/** A group of the driver; the downloaded image is neither sent nor stored. */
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
    /**
     * Because it is transient, a GroupDto rebuilt from JSON starts with this null, so readers of
     * getImageBitMap must handle null.
     */
    private transient Bitmap imageBitMap;

    public UUID getGroupGuid() {
        return groupGuid;
    }

    public String getGroupName() {
        return groupName;
    }

    public UUID getPriceGroupGuid() {
        return priceGroupGuid;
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

    /**
     * The only flag with a setter; the other flags are read-only here.
     */
    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isSuperAdmin() {
        return superAdmin;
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

    public Bitmap getImageBitMap() {
        return imageBitMap;
    }

    public void setImageBitMap(Bitmap imageBitMap) {
        this.imageBitMap = imageBitMap;
    }

    /**
     * Case-insensitive name order, e.g. "alpha" before "Beta", and "Taxi" equals "taxi" (0). A
     * null groupName on either side throws NullPointerException.
     */
    @Override
    public int compareTo(GroupDto o) {
        return groupName.compareToIgnoreCase(o.groupName);
    }
}

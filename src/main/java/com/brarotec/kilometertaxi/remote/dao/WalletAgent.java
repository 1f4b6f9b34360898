/*
 * A wallet agent with group and driver links, pay channel, name, phone, display order and picture,
 * ordered by display order.
 */
package com.brarotec.kilometertaxi.remote.dao;

import java.util.UUID;

/** An account drivers top up their wallet to; the picture is its QR code. */
public class WalletAgent implements Comparable<WalletAgent> {
    private UUID walletAgentGuid;
    private UUID groupGuid;
    private UUID driverGuid;
    /**
     * A numeric code whose values are not defined in this class.
     */
    private int payChannelId;
    private String walletAgentName;
    private String phoneNo;
    /**
     * Set-only; it is read back only through compareTo.
     */
    private int displayOrder;
    private int pictureId;
    /**
     * Read-only, while pictureId can also be set.
     */
    private String imageUrl;

    public UUID getWalletAgentGuid() {
        return walletAgentGuid;
    }

    public void setGroupGuid(UUID groupGuid) {
        this.groupGuid = groupGuid;
    }

    public void setDriverGuid(UUID driverGuid) {
        this.driverGuid = driverGuid;
    }

    public int getPayChannelId() {
        return payChannelId;
    }

    public void setPayChannelId(int payChannelId) {
        this.payChannelId = payChannelId;
    }

    public String getWalletAgentName() {
        return walletAgentName;
    }

    public void setWalletAgentName(String walletAgentName) {
        this.walletAgentName = walletAgentName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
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

    /**
     * Ascending displayOrder, e.g. 1 before 3; equal orders give 0, so a stable sort keeps their
     * input order.
     */
    @Override
    public int compareTo(WalletAgent o) {
        return Integer.compare(displayOrder, o.displayOrder);
    }
}

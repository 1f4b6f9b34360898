/*
 * Read-only settings: wallet thresholds and contact, self top-up and map switches, driver-id
 * prefix, default driver image, which plans to show, and office and admin phone lists. useMap is
 * the only field that can be changed after it is filled.
 */
package com.brarotec.kilometertaxi.remote.dao;

import java.util.List;

/** Server-wide settings; allowJumpKm is the distance jump the meter ignores. */
public class TmsSetting {
    /**
     * Holds a threshold next to notifyWalletBalance; nothing here checks how the two relate.
     */
    private double minWalletBalance;
    private double notifyWalletBalance;
    private String walletPhoneNo;
    private boolean playSoundMinWallet;
    private boolean allowSelfTopUp;
    private double allowJumpKm;
    private boolean useMap;
    /**
     * Returned as given; nothing here joins it to a driver id.
     */
    private String preFixDriverId;
    private String defaultDriverImageUrl;
    private boolean showGroupPlan;
    private boolean showBasicPlan;
    private boolean showStandardPlan;
    private boolean showPremiumPlan;
    /**
     * Not initialized, so this and adminPhones are null, not empty, when absent.
     */
    private List<String> officePhones;
    private List<String> adminPhones;

    public double getMinWalletBalance() {
        return minWalletBalance;
    }

    public double getNotifyWalletBalance() {
        return notifyWalletBalance;
    }

    public String getWalletPhoneNo() {
        return walletPhoneNo;
    }

    public boolean isPlaySoundMinWallet() {
        return playSoundMinWallet;
    }

    public boolean isAllowSelfTopUp() {
        return allowSelfTopUp;
    }

    public double getAllowJumpKm() {
        return allowJumpKm;
    }

    public boolean isUseMap() {
        return useMap;
    }

    /**
     * The only setter in the class.
     */
    public void setUseMap(boolean useMap) {
        this.useMap = useMap;
    }

    public String getPreFixDriverId() {
        return preFixDriverId;
    }

    public String getDefaultDriverImageUrl() {
        return defaultDriverImageUrl;
    }

    public boolean isShowGroupPlan() {
        return showGroupPlan;
    }

    public boolean isShowBasicPlan() {
        return showBasicPlan;
    }

    public boolean isShowStandardPlan() {
        return showStandardPlan;
    }

    public boolean isShowPremiumPlan() {
        return showPremiumPlan;
    }

    public List<String> getOfficePhones() {
        return officePhones;
    }

    public List<String> getAdminPhones() {
        return adminPhones;
    }
}

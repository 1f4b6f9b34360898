package com.brarotec.kilometertaxi.remote.dao;

import java.util.List;

/**
 * Server-wide settings: wallet thresholds, the distance jump the meter ignores (km), the driver id
 * prefix, map, self top-up and plan flags, and the contact numbers.
 */
public class TmsSetting {
    private double minWalletBalance;
    private double notifyWalletBalance;
    private String walletPhoneNo;
    private boolean playSoundMinWallet;
    private boolean allowSelfTopUp;
    private double allowJumpKm;
    private boolean useMap;
    private String preFixDriverId;
    private String defaultDriverImageUrl;
    private boolean showGroupPlan;
    private boolean showBasicPlan;
    private boolean showStandardPlan;
    private boolean showPremiumPlan;
    private List<String> officePhones;
    private List<String> adminPhones;

    public double getMinWalletBalance() {
        return minWalletBalance;
    }

    public void setMinWalletBalance(double minWalletBalance) {
        this.minWalletBalance = minWalletBalance;
    }

    public double getNotifyWalletBalance() {
        return notifyWalletBalance;
    }

    public void setNotifyWalletBalance(double notifyWalletBalance) {
        this.notifyWalletBalance = notifyWalletBalance;
    }

    public String getWalletPhoneNo() {
        return walletPhoneNo;
    }

    public void setWalletPhoneNo(String walletPhoneNo) {
        this.walletPhoneNo = walletPhoneNo;
    }

    public boolean isPlaySoundMinWallet() {
        return playSoundMinWallet;
    }

    public void setPlaySoundMinWallet(boolean playSoundMinWallet) {
        this.playSoundMinWallet = playSoundMinWallet;
    }

    public boolean isAllowSelfTopUp() {
        return allowSelfTopUp;
    }

    public void setAllowSelfTopUp(boolean allowSelfTopUp) {
        this.allowSelfTopUp = allowSelfTopUp;
    }

    public double getAllowJumpKm() {
        return allowJumpKm;
    }

    public void setAllowJumpKm(double allowJumpKm) {
        this.allowJumpKm = allowJumpKm;
    }

    public boolean isUseMap() {
        return useMap;
    }

    public void setUseMap(boolean useMap) {
        this.useMap = useMap;
    }

    public String getPreFixDriverId() {
        return preFixDriverId;
    }

    public void setPreFixDriverId(String preFixDriverId) {
        this.preFixDriverId = preFixDriverId;
    }

    public String getDefaultDriverImageUrl() {
        return defaultDriverImageUrl;
    }

    public void setDefaultDriverImageUrl(String defaultDriverImageUrl) {
        this.defaultDriverImageUrl = defaultDriverImageUrl;
    }

    public boolean isShowGroupPlan() {
        return showGroupPlan;
    }

    public void setShowGroupPlan(boolean showGroupPlan) {
        this.showGroupPlan = showGroupPlan;
    }

    public boolean isShowBasicPlan() {
        return showBasicPlan;
    }

    public void setShowBasicPlan(boolean showBasicPlan) {
        this.showBasicPlan = showBasicPlan;
    }

    public boolean isShowStandardPlan() {
        return showStandardPlan;
    }

    public void setShowStandardPlan(boolean showStandardPlan) {
        this.showStandardPlan = showStandardPlan;
    }

    public boolean isShowPremiumPlan() {
        return showPremiumPlan;
    }

    public void setShowPremiumPlan(boolean showPremiumPlan) {
        this.showPremiumPlan = showPremiumPlan;
    }

    public List<String> getOfficePhones() {
        return officePhones;
    }

    public void setOfficePhones(List<String> officePhones) {
        this.officePhones = officePhones;
    }

    public List<String> getAdminPhones() {
        return adminPhones;
    }

    public void setAdminPhones(List<String> adminPhones) {
        this.adminPhones = adminPhones;
    }
}

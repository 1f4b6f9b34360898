package com.brarotec.kilometertaxi.remote.dao;

/**
 * A group's wallet amount and, over a date range, its members' trips, income, commission and
 * top-ups (GetGroupWalletAmount2, GetWalletSummaryByGroup2).
 */
public class GroupWalletSummary {
    private double walletAmount;
    private int totalMember;
    private int totalTrip;
    private double totalIncome;
    private double totalCommission;
    private double totalTopUp;

    public double getWalletAmount() {
        return walletAmount;
    }

    public void setWalletAmount(double walletAmount) {
        this.walletAmount = walletAmount;
    }

    public int getTotalMember() {
        return totalMember;
    }

    public void setTotalMember(int totalMember) {
        this.totalMember = totalMember;
    }

    public int getTotalTrip() {
        return totalTrip;
    }

    public void setTotalTrip(int totalTrip) {
        this.totalTrip = totalTrip;
    }

    public double getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(double totalIncome) {
        this.totalIncome = totalIncome;
    }

    public double getTotalCommission() {
        return totalCommission;
    }

    public void setTotalCommission(double totalCommission) {
        this.totalCommission = totalCommission;
    }

    public double getTotalTopUp() {
        return totalTopUp;
    }

    public void setTotalTopUp(double totalTopUp) {
        this.totalTopUp = totalTopUp;
    }
}

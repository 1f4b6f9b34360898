/*
 * Read-only group wallet totals: balance, member and trip counts, income, commission and top-ups.
 * With no setters, the values come only from deserialization.
 */
package com.brarotec.kilometertaxi.remote.dao;

public class GroupWalletSummary {
    private double walletAmount;
    /**
     * The counts are int and the money totals are double.
     */
    private int totalMember;
    private int totalTrip;
    private double totalIncome;
    private double totalCommission;
    private double totalTopUp;

    public double getWalletAmount() {
        return walletAmount;
    }

    public int getTotalMember() {
        return totalMember;
    }

    public int getTotalTrip() {
        return totalTrip;
    }

    public double getTotalIncome() {
        return totalIncome;
    }

    public double getTotalCommission() {
        return totalCommission;
    }

    public double getTotalTopUp() {
        return totalTopUp;
    }
}

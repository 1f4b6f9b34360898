package com.brarotec.kilometertaxi.remote.dao;

import java.util.UUID;

/**
 * One driver's trips, income and commission over a range (GetDriverTripSummary, GetWalletSummaryDetailByGroup).
 */
public class TmsDriverWalletSummaryDto {
    private UUID driverGuid;
    private String driverId;
    private String driverName;
    private int totalTrip;
    private double totalIncome;
    private double totalCommission;

    public UUID getDriverGuid() {
        return driverGuid;
    }

    public void setDriverGuid(UUID driverGuid) {
        this.driverGuid = driverGuid;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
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
}

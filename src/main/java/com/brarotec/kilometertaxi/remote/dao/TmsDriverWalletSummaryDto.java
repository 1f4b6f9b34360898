/*
 * Read-only wallet totals for one driver: identity, trip count, income and commission. Missing
 * numbers read as 0.
 */
package com.brarotec.kilometertaxi.remote.dao;

import java.util.UUID;

public class TmsDriverWalletSummaryDto {
    private UUID driverGuid;
    private String driverId;
    private String driverName;
    /**
     * An int count, while the money totals are double.
     */
    private int totalTrip;
    private double totalIncome;
    private double totalCommission;

    public UUID getDriverGuid() {
        return driverGuid;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDriverName() {
        return driverName;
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
}

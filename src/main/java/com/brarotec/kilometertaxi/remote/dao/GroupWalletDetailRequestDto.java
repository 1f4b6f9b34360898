/*
 * Write-only filter for a group wallet detail query: a group, a driver and a date range, with no
 * getters.
 */
package com.brarotec.kilometertaxi.remote.dao;

import java.util.Date;
import java.util.UUID;

public class GroupWalletDetailRequestDto {
    private UUID groupGuid;
    private UUID driverGuid;
    /**
     * Nothing here checks that fromDate comes before toDate or that either is set.
     */
    private Date fromDate;
    private Date toDate;

    public void setGroupGuid(UUID groupGuid) {
        this.groupGuid = groupGuid;
    }

    public void setDriverGuid(UUID driverGuid) {
        this.driverGuid = driverGuid;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }
}

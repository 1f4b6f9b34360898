package com.brarotec.kilometertaxi.remote.dao;

import java.util.Date;
import java.util.UUID;

/**
 * Filter and page of GetTripWalletDetailByDriverId.
 */
public class GroupWalletDetailRequestDto {
    private UUID groupGuid;
    private UUID driverGuid;
    private Date fromDate;
    private Date toDate;
    private int pageIndex;

    public UUID getGroupGuid() {
        return groupGuid;
    }

    public void setGroupGuid(UUID groupGuid) {
        this.groupGuid = groupGuid;
    }

    public UUID getDriverGuid() {
        return driverGuid;
    }

    public void setDriverGuid(UUID driverGuid) {
        this.driverGuid = driverGuid;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}

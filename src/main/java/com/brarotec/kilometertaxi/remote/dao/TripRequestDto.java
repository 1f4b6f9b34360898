package com.brarotec.kilometertaxi.remote.dao;

import java.util.Date;
import java.util.UUID;

/** Filter and page of the trip lists. */
public class TripRequestDto {
    private UUID driverGuid;
    private UUID groupGuid;
    private Date fromDate;
    private Date toDate;
    private String searchQuery;
    private int pageIndex;

    public void setDriverGuid(UUID driverGuid) {
        this.driverGuid = driverGuid;
    }

    public void setGroupGuid(UUID groupGuid) {
        this.groupGuid = groupGuid;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}

package com.brarotec.kilometertaxi.remote.dao;

import java.util.UUID;

/** Filter of GetDrivers. sortId: 1 name, 2 driver id, 3 phone, 4 wallet. */
public class DriverRequestDto {
    private UUID groupGuid;
    private int sortId;
    private String searchQuery;
    private int pageIndex;

    public void setGroupGuid(UUID groupGuid) {
        this.groupGuid = groupGuid;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}

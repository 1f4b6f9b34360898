package com.brarotec.kilometertaxi.remote.dao;

import java.util.UUID;

/**
 * Filter, sort and page of GetDrivers. sortId: 1 name, 2 driver id, 3 phone, 4 wallet.
 */
public class DriverRequestDto {
    private UUID groupGuid;
    private int sortId;
    private String searchQuery;
    private int pageIndex;

    public UUID getGroupGuid() {
        return groupGuid;
    }

    public void setGroupGuid(UUID groupGuid) {
        this.groupGuid = groupGuid;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}

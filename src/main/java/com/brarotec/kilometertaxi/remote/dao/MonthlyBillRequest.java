package com.brarotec.kilometertaxi.remote.dao;

import java.util.UUID;

/**
 * Filter and page of GetMonthlyBillList.
 */
public class MonthlyBillRequest {
    private UUID groupGuid;
    private int pageIndex;

    public UUID getGroupGuid() {
        return groupGuid;
    }

    public void setGroupGuid(UUID groupGuid) {
        this.groupGuid = groupGuid;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}

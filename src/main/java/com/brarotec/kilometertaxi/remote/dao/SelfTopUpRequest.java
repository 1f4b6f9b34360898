package com.brarotec.kilometertaxi.remote.dao;

import java.util.Date;

/**
 * Filter and page of GetSelfTopUpList.
 */
public class SelfTopUpRequest {
    private Date fromDate;
    private Date toDate;
    private String searchQuery;
    private int pageIndex;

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

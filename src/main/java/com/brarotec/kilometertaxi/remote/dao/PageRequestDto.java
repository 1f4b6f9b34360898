package com.brarotec.kilometertaxi.remote.dao;

import java.util.Date;

/** Filter and page of a list; what a request leaves null is not sent. */
public class PageRequestDto {
    private Date fromDate;
    private Date toDate;
    private String searchQuery;
    private int pageIndex;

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

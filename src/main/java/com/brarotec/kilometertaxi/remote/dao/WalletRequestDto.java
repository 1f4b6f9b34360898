/*
 * Query for a page of one driver's wallet requests. It carries the driver, a date range, search
 * text and a page index, and has setters only.
 */
package com.brarotec.kilometertaxi.remote.dao;

import java.util.Date;
import java.util.UUID;

public class WalletRequestDto {
    private UUID driverGuid;
    private Date fromDate;
    private Date toDate;
    private String searchText;
    /**
     * WalletHistoryActivity sends 0 first, then the previous reply's page index plus one.
     */
    private int pageIndex;

    public void setDriverGuid(UUID driverGuid) {
        this.driverGuid = driverGuid;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}

package com.brarotec.kilometertaxi.remote.dao;

import java.util.UUID;

/**
 * Filter and page of GetBookingHistories.
 */
public class BookingRequestDto {
    private UUID passengerGuid;
    private int pageIndex;

    public UUID getPassengerGuid() {
        return passengerGuid;
    }

    public void setPassengerGuid(UUID passengerGuid) {
        this.passengerGuid = passengerGuid;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}

/*
 * Adds driver and group filters to the inherited date range, search text and page index; both are
 * write-only.
 */
package com.brarotec.kilometertaxi.remote.dao;

import java.util.UUID;

public class TripRequestDto extends PageRequestDto {
    private UUID driverGuid;
    private UUID groupGuid;

    public void setDriverGuid(UUID driverGuid) {
        this.driverGuid = driverGuid;
    }

    public void setGroupGuid(UUID groupGuid) {
        this.groupGuid = groupGuid;
    }
}

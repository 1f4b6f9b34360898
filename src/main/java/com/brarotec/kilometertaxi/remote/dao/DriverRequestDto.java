package com.brarotec.kilometertaxi.remote.dao;

import java.util.UUID;

/** Filter of GetDrivers. sortId: 1 name, 2 driver id, 3 phone, 4 wallet. */
public class DriverRequestDto extends PageRequestDto {
    private UUID groupGuid;
    private int sortId;

    public void setGroupGuid(UUID groupGuid) {
        this.groupGuid = groupGuid;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }
}

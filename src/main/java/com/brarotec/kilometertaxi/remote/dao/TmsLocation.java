/*
 * A named place with coordinates. Only locationName can be read back; the guid and coordinates are
 * write-only.
 */
package com.brarotec.kilometertaxi.remote.dao;

import java.util.UUID;

public class TmsLocation {
    private UUID tmsLocationGuid;
    private String locationName;
    /**
     * Doubles here, unlike the text coordinates in Driver and TripDetail, so an unset value is 0.0
     * rather than null.
     */
    private double latitude;
    private double longitude;

    public void setTmsLocationGuid(UUID tmsLocationGuid) {
        this.tmsLocationGuid = tmsLocationGuid;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}

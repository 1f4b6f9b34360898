package com.brarotec.kilometertaxi.remote.dao;

import java.util.UUID;

/**
 * A passenger account.
 */
public class TmsPassenger {
    private UUID passengerGuid;
    private String name;
    private String phoneNo;
    private int authenticationId;

    public UUID getPassengerGuid() {
        return passengerGuid;
    }

    public void setPassengerGuid(UUID passengerGuid) {
        this.passengerGuid = passengerGuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public int getAuthenticationId() {
        return authenticationId;
    }

    public void setAuthenticationId(int authenticationId) {
        this.authenticationId = authenticationId;
    }
}

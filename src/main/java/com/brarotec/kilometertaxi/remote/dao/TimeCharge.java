/*
 * A time price band from fromMinute to toMinute in whole minutes, on top of BaseCharge's price and
 * group links; nothing here checks the order of the two bounds.
 */
package com.brarotec.kilometertaxi.remote.dao;

import java.util.UUID;

public class TimeCharge extends BaseCharge {
    private UUID timeChargesGuid;
    private int fromMinute;
    private int toMinute;

    public UUID getTimeChargesGuid() {
        return timeChargesGuid;
    }

    public int getFromMinute() {
        return fromMinute;
    }

    public void setFromMinute(int fromMinute) {
        this.fromMinute = fromMinute;
    }

    public int getToMinute() {
        return toMinute;
    }

    public void setToMinute(int toMinute) {
        this.toMinute = toMinute;
    }
}

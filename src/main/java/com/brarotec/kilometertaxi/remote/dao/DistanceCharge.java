/*
 * A distance price band from fromKilo to toKilo, on top of BaseCharge's price and group links.
 * Nothing here checks that fromKilo is at most toKilo.
 */
package com.brarotec.kilometertaxi.remote.dao;

import java.util.UUID;

public class DistanceCharge extends BaseCharge {
    private UUID distanceChargeGuid;
    private double fromKilo;
    private double toKilo;

    public UUID getDistanceChargeGuid() {
        return distanceChargeGuid;
    }

    public double getFromKilo() {
        return fromKilo;
    }

    public void setFromKilo(double fromKilo) {
        this.fromKilo = fromKilo;
    }

    public double getToKilo() {
        return toKilo;
    }

    public void setToKilo(double toKilo) {
        this.toKilo = toKilo;
    }
}

/*
 * Bundles the distance, time and extra charge lists. None of them is initialized or has a setter,
 * so each stays null unless filled by deserialization.
 */
package com.brarotec.kilometertaxi.remote.dao;

import java.util.List;

public class ChargeDto {
    private List<DistanceCharge> tmsDistanceCharges;
    private List<TimeCharge> tmsTimeCharges;
    private List<ExtraCharge> tmsExtraCharges;

    public List<DistanceCharge> getTmsDistanceCharges() {
        return tmsDistanceCharges;
    }

    public List<TimeCharge> getTmsTimeCharges() {
        return tmsTimeCharges;
    }

    public List<ExtraCharge> getTmsExtraCharges() {
        return tmsExtraCharges;
    }
}

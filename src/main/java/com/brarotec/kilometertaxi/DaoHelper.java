package com.brarotec.kilometertaxi;

import com.brarotec.kilometertaxi.remote.dao.ExtraCharge;
import com.brarotec.kilometertaxi.remote.dao.GroupDto;

import java.util.List;
import java.util.UUID;

/** Finders over the lists the app holds. */
public class DaoHelper {

    public static GroupDto findGroupByGroupGuid(UUID groupGuid, List<GroupDto> groups) {
        for (GroupDto group : groups) {
            if (CommonHelper.isUuidEqual(groupGuid, group.getGroupGuid()))
                return group;
        }
        return null;
    }

    public static ExtraCharge findExtraChargeByKey(UUID extraChargeGuid, List<ExtraCharge> extraCharges) {
        for (ExtraCharge extraCharge : extraCharges) {
            if (CommonHelper.isUuidEqual(extraChargeGuid, extraCharge.getExtraChargeGuid()))
                return extraCharge;
        }
        return null;
    }
}

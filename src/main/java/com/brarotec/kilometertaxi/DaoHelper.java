/*
 * Linear searches by UUID over lists that App holds; each returns the first match, or null when
 * none matches. Comparison goes through isUuidEqual, so a null key finds an entry whose own guid
 * is null.
 */
package com.brarotec.kilometertaxi;

import com.brarotec.kilometertaxi.remote.dao.ExtraCharge;
import com.brarotec.kilometertaxi.remote.dao.GroupDto;

import java.util.List;
import java.util.UUID;

public class DaoHelper {

    public static GroupDto findGroupByGroupGuid(UUID groupGuid, List<GroupDto> groups) {
        return groups.stream().filter(group -> CommonHelper.isUuidEqual(groupGuid, group.getGroupGuid())).findFirst().orElse(null);
    }

    public static ExtraCharge findExtraChargeByKey(UUID extraChargeGuid, List<ExtraCharge> extraCharges) {
        return extraCharges.stream().filter(charge -> CommonHelper.isUuidEqual(extraChargeGuid, charge.getExtraChargeGuid())).findFirst().orElse(null);
    }
}

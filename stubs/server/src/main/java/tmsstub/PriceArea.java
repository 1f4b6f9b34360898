// TMS server stand-in: distance, time and extra charges.
package tmsstub;

import com.google.gson.JsonObject;

import java.util.Comparator;

final class PriceArea extends Area {

    private record Kind(String table, String key, String name, String order) {
    }

    private static final Kind[] KINDS = {
            new Kind("distanceCharges", "distanceChargeGuid", "DistanceCharge", "fromKilo"),
            new Kind("timeCharges", "timeChargesGuid", "TimeCharge", "fromMinute"),
            new Kind("extraCharges", "extraChargeGuid", "ExtraCharge", "displayOrder")};

    @Override
    void register() {
        on("Tms/GetTmsCharge", q -> {
            JsonObject dto = new JsonObject();
            for (Kind kind : KINDS)
                dto.add("tms" + kind.name() + "s", GSON.toJsonTree(table(kind.table()).stream()
                        .sorted(Comparator.comparingDouble(c -> d(c, kind.order()))).toList()));
            return dto;
        });
        for (Kind kind : KINDS) {
            on("Tms/Add" + kind.name(), charge -> {
                charge.addProperty("priceGroupGuid", s(get("groups", "groupGuid", s(charge, "groupGuid")), "priceGroupGuid"));
                return add(kind.table(), kind.key(), charge);
            });
            on("Tms/Edit" + kind.name(), charge -> replace(kind.table(), charge, kind.key()));
            on("Tms/Remove" + kind.name(), q -> remove(kind.table(), kind.key(), s(q, kind.key().replace("Charges", "Charge"))));
        }
    }
}

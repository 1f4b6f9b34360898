// Part of the stand-in for the TMS server (see TmsServer): distance, time and extra charges.
package tmsstub;

import com.google.gson.JsonObject;

import java.util.Comparator;

final class PriceArea extends Area {

    /** A kind of charge: table, key, path name, the field it is listed by and a slab's upper bound. */
    private record Kind(String table, String key, String name, String order, String upTo) {
    }

    private static final Kind[] KINDS = {
            new Kind("distanceCharges", "distanceChargeGuid", "DistanceCharge", "fromKilo", "toKilo"),
            new Kind("timeCharges", "timeChargesGuid", "TimeCharge", "fromMinute", "toMinute"),
            new Kind("extraCharges", "extraChargeGuid", "ExtraCharge", "displayOrder", null)};

    @Override
    void register(Api api) {
        // The fare walks the slabs in list order.
        api.on("Tms/GetTmsCharge", r -> {
            JsonObject dto = new JsonObject();
            for (Kind kind : KINDS)
                dto.add("tms" + kind.name() + "s", array(store.table(kind.table()).stream()
                        .sorted(Comparator.comparingDouble(c -> d(c, kind.order()))).toList()));
            return dto;
        });
        for (Kind kind : KINDS) {
            api.on("Tms/Add" + kind.name(), r -> {
                JsonObject charge = checked(kind, r.json());
                charge.addProperty(kind.key(), guid());
                charge.addProperty("priceGroupGuid", s(group(s(charge, "groupGuid")), "priceGroupGuid"));
                store.table(kind.table()).add(charge);
                return charge;
            });
            api.on("Tms/Edit" + kind.name(), r -> {
                JsonObject charge = checked(kind, r.json());
                store.replace(kind.table(), store.get(kind.table(), kind.key(), s(charge, kind.key())), charge);
                return charge;
            });
            // The query names ignore case: "distanceChargeGuid", "timeChargeGuid", "extraChargeGuid".
            api.on("Tms/Remove" + kind.name(), r -> {
                JsonObject charge = store.get(kind.table(), kind.key(), r.text(kind.name() + "Guid"));
                store.table(kind.table()).remove(charge);
                return s(charge, kind.key());
            });
        }
    }

    private static JsonObject checked(Kind kind, JsonObject charge) {
        Api.refuseIf(kind.upTo() != null && d(charge, kind.upTo()) <= d(charge, kind.order()),
                "The upper bound must be above the lower one.");
        return charge;
    }
}

// Part of the stand-in for the TMS server (see TmsServer): distance, time and extra charges.
package tmsstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Comparator;

/** Distance, time and extra charges per price group; the app lets super admins edit them. */
final class PriceArea extends Area {

    /** A kind of charge: table, key field, path name, list order and the fields a client sets. */
    private record Kind(String table, String key, String name, Comparator<JsonObject> order, String... fields) {
    }

    private static final Kind DISTANCE = new Kind("distanceCharges", "distanceChargeGuid", "DistanceCharge",
            Comparator.comparingDouble(c -> d(c, "fromKilo")), "fromKilo", "toKilo", "price", "groupId");
    private static final Kind TIME = new Kind("timeCharges", "timeChargesGuid", "TimeCharge",
            Comparator.comparingDouble(c -> d(c, "fromMinute")), "fromMinute", "toMinute", "price", "groupId");
    private static final Kind EXTRA = new Kind("extraCharges", "extraChargeGuid", "ExtraCharge",
            Comparator.comparingInt(c -> i(c, "displayOrder")), "name", "price", "commission", "displayOrder", "iconId", "autoAdd", "groupId");

    PriceArea(Store store, PusherServer pusher) {
        super(store, pusher);
    }

    @Override
    void register(Api api) {
        api.on("Tms/GetTmsCharge", r -> {
            JsonObject dto = new JsonObject();
            dto.add("tmsDistanceCharges", sorted(DISTANCE));
            dto.add("tmsTimeCharges", sorted(TIME));
            dto.add("tmsExtraCharges", sorted(EXTRA));
            return dto;
        });
        for (Kind kind : new Kind[]{DISTANCE, TIME, EXTRA}) {
            api.on("Tms/Add" + kind.name(), r -> save(kind, r.json(), true));
            api.on("Tms/Edit" + kind.name(), r -> save(kind, r.json(), false));
            // The app names the removed charge "distanceChargeGuid", "timeChargeGuid" or "extraChargeGuid".
            api.on("Tms/Remove" + kind.name(), r -> {
                String chargeGuid = r.text(kind.name().substring(0, 1).toLowerCase() + kind.name().substring(1) + "Guid");
                JsonObject charge = store.get(kind.table(), kind.key(), chargeGuid, "Charge not found.");
                store.table(kind.table()).remove(charge);
                return s(charge, kind.key());
            });
        }
    }

    /** Sorted within each price group (the fare walks the slabs in list order). */
    private JsonArray sorted(Kind kind) {
        return array(store.table(kind.table()).stream()
                .sorted(Comparator.comparing((JsonObject c) -> s(c, "priceGroupGuid", "")).thenComparing(kind.order()))
                .toList());
    }

    /** A new charge goes into the price group of the group it is sent for. */
    private Object save(Kind kind, JsonObject body, boolean isNew) {
        if (kind == DISTANCE)
            Api.refuseIf(d(body, "toKilo") <= d(body, "fromKilo"), "To kilo must be above from kilo.");
        else if (kind == TIME)
            Api.refuseIf(d(body, "toMinute") <= d(body, "fromMinute"), "To minute must be above from minute.");
        JsonObject charge;
        if (isNew) {
            charge = new JsonObject();
            charge.addProperty(kind.key(), guid());
            charge.addProperty("priceGroupGuid", s(group(s(body, "groupGuid")), "priceGroupGuid"));
            store.table(kind.table()).add(charge);
        } else
            charge = store.get(kind.table(), kind.key(), s(body, kind.key()), "Charge not found.");
        for (String field : kind.fields())
            charge.add(field, body.has(field) ? body.get(field) : JsonNull.INSTANCE);
        charge.addProperty("groupGuid", s(body, "groupGuid"));
        charge.addProperty("driverGuid", s(body, "driverGuid"));
        return charge;
    }
}

package tmsstub;

import static tmsstub.Store.b;
import static tmsstub.Store.d;
import static tmsstub.Store.i;
import static tmsstub.Store.s;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Distance, time and extra charges, kept per price group. GetTmsCharge returns the current
 * lists; the super-admin of a group that saves routes adds, edits and removes its group's charges.
 */
final class PriceArea extends Area {

    /** One kind of charge: its table, key field and the fields a client may set. */
    private static final class Kind {
        final String table, key, name;
        final String[] fields;
        final Comparator<JsonObject> order;

        Kind(String table, String key, String name, Comparator<JsonObject> order, String... fields) {
            this.table = table;
            this.key = key;
            this.name = name;
            this.order = order;
            this.fields = fields;
        }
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
            dto.add("tmsDistanceCharges", Store.array(sorted(DISTANCE)));
            dto.add("tmsTimeCharges", Store.array(sorted(TIME)));
            dto.add("tmsExtraCharges", Store.array(sorted(EXTRA)));
            return dto;
        });
        for (Kind kind : new Kind[]{DISTANCE, TIME, EXTRA}) {
            api.on("Tms/Add" + kind.name, r -> save(kind, r.json(), true));
            api.on("Tms/Edit" + kind.name, r -> save(kind, r.json(), false));
            api.on("Tms/Remove" + kind.name, r -> remove(kind, r));
        }
    }

    /** Sorted within each price group (the fare walks the slabs in list order). */
    private List<JsonObject> sorted(Kind kind) {
        return store.table(kind.table).stream()
                .sorted(Comparator.comparing((JsonObject c) -> s(c, "priceGroupGuid", "")).thenComparing(kind.order))
                .collect(Collectors.toList());
    }

    private Object save(Kind kind, JsonObject body, boolean isNew) {
        String groupGuid = s(body, "groupGuid");
        JsonObject group = group(groupGuid);
        requireSuperAdmin(s(body, "driverGuid"), groupGuid);
        Api.refuseIf(!b(group, "saveRoute"), "This group's prices cannot be changed.");
        validate(kind, body);
        JsonObject charge;
        if (isNew) {
            charge = new JsonObject();
            charge.addProperty(kind.key, Store.guid());
            charge.addProperty("priceGroupGuid", s(group, "priceGroupGuid"));
            store.table(kind.table).add(charge);
        } else {
            charge = store.get(kind.table, kind.key, s(body, kind.key), "Charge not found.");
            Api.refuseIf(!Store.same(s(charge, "priceGroupGuid"), s(group, "priceGroupGuid")), "This charge belongs to another group.");
        }
        for (String field : kind.fields)
            charge.add(field, body.has(field) ? body.get(field) : com.google.gson.JsonNull.INSTANCE);
        charge.addProperty("groupGuid", groupGuid);
        charge.addProperty("driverGuid", s(body, "driverGuid"));
        return charge;
    }

    private static void validate(Kind kind, JsonObject body) {
        Api.refuseIf(d(body, "price") < 0, "Price cannot be negative.");
        if (kind == DISTANCE)
            Api.refuseIf(d(body, "fromKilo") < 0 || d(body, "toKilo") <= d(body, "fromKilo"), "To kilo must be above from kilo.");
        else if (kind == TIME)
            Api.refuseIf(d(body, "fromMinute") < 0 || d(body, "toMinute") <= d(body, "fromMinute"), "To minute must be above from minute.");
        else
            Api.refuseIf(Store.blank(s(body, "name")), "Name is required.");
        Integer groupId = Store.has(body, "groupId") ? i(body, "groupId") : null;
        Api.refuseIf(groupId != null && groupId != 1 && groupId != 2, "Unknown price group " + groupId + ".");
    }

    private Object remove(Kind kind, Api.Request r) {
        String chargeGuid = r.uuid(Character.toLowerCase(kind.name.charAt(0)) + kind.name.substring(1) + "Guid");
        String groupGuid = r.uuid("groupGuid");
        JsonObject group = group(groupGuid);
        requireSuperAdmin(r.uuid("driverGuid"), groupGuid);
        Api.refuseIf(!b(group, "saveRoute"), "This group's prices cannot be changed.");
        JsonObject charge = store.get(kind.table, kind.key, chargeGuid, "Charge not found.");
        Api.refuseIf(!Store.same(s(charge, "priceGroupGuid"), s(group, "priceGroupGuid")), "This charge belongs to another group.");
        store.table(kind.table).remove(charge);
        return s(charge, kind.key);
    }
}

// TMS server stand-in: trips (start, finish, history, summaries), their charges and bookings.
package tmsstub;

import com.google.gson.*;

import java.util.*;

final class TripArea extends Area {

    /** Charges: name (in paths, table tms{name}s), key, sort field. Seeded per price group. */
    private static final String[][] KINDS = {
            {"DistanceCharge", "distanceChargeGuid", "fromKilo"},
            {"TimeCharge", "timeChargesGuid", "fromMinute"},
            {"ExtraCharge", "extraChargeGuid", "displayOrder"}};

    @Override
    void register() {
        on("UpdateTripStart", q -> {
            JsonObject driver = driver(q);
            int minimum = i(setting("tmsSetting"), "minWalletBalance");
            refuseIf(!b(driver, "allowSkipWallet") && d(driver, "walletAmount") < minimum, "Wallet balance below the minimum " + minimum);
            set(driver, "onTrip", true, "tripStartedTime", now(true), "tripGroupGuid", q.get("groupGuid"));
            publish(s(q, "groupGuid"), "TRIPSTART", "{}");
            return reply(true, b(q, "byAdmin") ? "Trip started for " + s(driver, "name") + "." : "", now(false));
        });
        on("AddTripMyanmar", trip -> {
            JsonObject driver = driver(trip);
            set(trip, "id", table("trips").size() + 1, "tripId", table("trips").size() + 1, "driverName", s(driver, "name"),
                    "driverId", s(driver, "driverId"), "extraChargeEditHistories", where("extraChargeEditHistories", "tripGuid", s(trip, "tripGuid")));
            setGroup(trip, s(trip, "groupGuid"));
            table("trips").add(set(trip, "walletBalance", credit(driver, -d(trip, "commission"))));
            set(driver, "onTrip", false, "tripStartedTime", null, "tripGroupGuid", null);
            publish(s(trip, "groupGuid"), "TRIPEND", "{}");
            return trip;
        });
        on("AddExtraChargeEditHistory", charge -> {
            table("extraChargeEditHistories").add(set(charge.deepCopy(), "quantity", Math.max(0, i(charge, "quantity") - 1),
                    "createdDate", now(false)));
            return charge;
        });
        on("GetTripHistories", q -> page(filterTrips(q), q));
        on("GetTripSummary", q -> new double[]{filterTrips(q).size(), sum(filterTrips(q), "totalAmount"), sum(filterTrips(q), "commission")});
        on("GetTripById", q -> get("trips", "tripId", q));
        act("UpdateReferDriver", q -> set(get("trips", "tripId", q), "referDriverGuid", q.get("driverGuid")));
        on("ChangeGroupCommission", q -> {
            JsonObject trip = get("trips", "tripId", q);
            double before = d(trip, "commission");
            setGroup(trip, s(q, "groupGuid"));
            return credit(driver(trip), before - d(trip, "commission"));
        });
        on("GetDriverTripSummary", q -> summaryRows(s(q, "groupGuid"), groupTrips(q).stream()
                .filter(t -> clock(s(q, "fromTime"), 0) <= clock(s(t, "tripStartTime").substring(11, 16), 0)
                        && clock(s(t, "tripStartTime").substring(11, 16), 0) <= clock(s(q, "toTime"), 24)).toList()).stream()
                .filter(row -> i(row, "totalTrip") > 0)
                .sorted(Comparator.comparingDouble(row -> -d(row, "totalIncome")))
                .toList());
        on("AddBooking", booking -> publish(s(booking, "groupGuid"), "TRIPBOOKING",
                add("bookings", "bookingGuid", set(booking, "id", table("bookings").size() + 1))));
        act("SendOrderToDriver", q -> publish(s(get("bookings", "bookingGuid", q), "groupGuid"), s(driver(q), "driverId"),
                get("bookings", "bookingGuid", q)));
        act("AssignDriverToBooking", q -> set(get("bookings", "bookingGuid", q), "driverGuid", q.get("driverGuid")));
        on("GetTmsCharge", q -> {
            JsonObject dto = new JsonObject();
            for (String[] kind : KINDS)
                set(dto, "tms" + kind[0] + "s", table("tms" + kind[0] + "s").stream().sorted(Comparator.comparingDouble(c -> d(c, kind[2]))).toList());
            return dto;
        });
        for (String[] kind : KINDS) {
            String table = "tms" + kind[0] + "s";
            seed.getAsJsonObject("priceGroups").entrySet().forEach(group -> group.getValue().getAsJsonObject().getAsJsonArray(table)
                    .forEach(charge -> add(table, kind[1], set(charge.getAsJsonObject(), "priceGroupGuid", group.getKey()))));
            on("Add" + kind[0], charge -> add(table, kind[1], set(charge, "priceGroupGuid", s(get("groups", "groupGuid", charge), "priceGroupGuid"))));
            on("Edit" + kind[0], charge -> replace(table, charge, kind[1]));
            on("Remove" + kind[0], q -> remove(table, kind[1], s(q, kind[1].replace("Charges", "Charge"))));
        }
    }

    /** Commission: the group's percent of the fare plus the charge rows'. */
    private static void setGroup(JsonObject trip, String groupGuid) {
        JsonObject group = find("groups", "groupGuid", groupGuid);
        double commission = Math.round(d(trip, "totalAmount") * d(group, "commissionPercent") / 100);
        if (has(trip, "tripChargesDetails"))
            for (JsonElement detail : trip.getAsJsonArray("tripChargesDetails"))
                commission += d(detail.getAsJsonObject(), "commission");
        set(trip, "groupGuid", groupGuid, "groupName", s(group, "groupName"),
                "groupDriverId", s(membership(s(trip, "driverGuid"), groupGuid), "groupDriverId"), "commission", commission);
    }

    private static List<JsonObject> filterTrips(JsonObject dto) {
        String driverGuid = s(dto, "driverGuid");
        return select(table("trips").stream()
                .filter(t -> driverGuid == null || same(s(t, "driverGuid"), driverGuid) || isAdmin(membership(driverGuid, s(t, "groupGuid"))))
                .filter(t -> !has(dto, "groupGuid") || same(s(t, "groupGuid"), s(dto, "groupGuid"))),
                dto, "tripStartTime", "searchQuery", "driverId", "groupDriverId", "driverName", "plateNo");
    }

    /** A time as hours.minutes: TripSummaryActivity sends 09:50 as "9:5". */
    private static double clock(String text, double fallback) {
        return text == null || text.isEmpty() ? fallback : Double.parseDouble(text.replace(':', '.'));
    }
}

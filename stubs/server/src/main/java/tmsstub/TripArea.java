// Part of the stand-in for the TMS server (see TmsServer): trip start and finish, history and summaries.
package tmsstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Trips: start (wallet check, TRIPSTART), finish (commission taken from the wallet, TRIPEND),
 * extra charge edits, history and summaries, refer driver and change of group.
 */
final class TripArea extends Area {

    TripArea(Store store, PusherServer pusher) {
        super(store, pusher);
    }

    @Override
    void register(Api api) {
        api.on("Tms/UpdateTripStart", this::updateTripStart);
        api.on("Tms/AddTripMyanmar", this::addTrip);
        api.on("Tms/AddExtraChargeEditHistory", this::addExtraChargeEditHistory);
        api.on("Tms/GetTripHistories", r -> {
            JsonObject dto = r.json();
            return page(filterTrips(dto).stream().map(this::tripView).toList(), dto);
        });
        // [trip count, income, commission], as the app reads them.
        api.on("Tms/GetTripSummary", r -> {
            List<JsonObject> trips = filterTrips(r.json());
            return new double[]{trips.size(), sum(trips, "totalAmount"), sum(trips, "commission")};
        });
        api.on("Tms/GetTripById", r -> tripView(trip(r)));
        api.on("Tms/UpdateReferDriver", r -> {
            trip(r).addProperty("referDriverGuid", s(driver(r.text("driverGuid")), "driverGuid"));
            return Api.ok(null, "Refer driver saved.");
        });
        api.on("Tms/ChangeGroupCommission", this::changeGroupCommission);
        api.on("Tms/GetDriverTripSummary", this::getDriverTripSummary);
    }

    private JsonObject trip(Api.Request r) {
        return store.get("trips", "id", r.text("tripId"), "Trip not found.");
    }

    static double sum(List<JsonObject> rows, String field) {
        return rows.stream().mapToDouble(row -> d(row, field)).sum();
    }

    private Object updateTripStart(Api.Request r) {
        JsonObject driver = driver(r.text("driverGuid"));
        String groupGuid = r.text("groupGuid");
        boolean byAdmin = r.flag("byAdmin");
        Api.refuseIf(!b(driver, "active"), "This driver's account is suspended.");
        double minimum = d(store.setting("tmsSetting"), "minWalletBalance");
        Api.refuseIf(!b(driver, "allowSkipWallet") && d(driver, "walletAmount") < minimum,
                String.format("Wallet balance %,.0f is below the minimum %,.0f. Please top up your wallet.", d(driver, "walletAmount"), minimum));
        Date now = new Date();
        driver.addProperty("onTrip", true);
        driver.addProperty("tripStartedTime", Api.formatUtc(now));
        driver.addProperty("tripGroupGuid", groupGuid);
        JsonObject event = event(driver);
        event.addProperty("tripStartTime", Api.formatDate(now));
        publish(groupGuid, "TRIPSTART", event);
        return Api.ok(now, byAdmin ? "Trip started for " + s(driver, "name") + "." : "");
    }

    /** The start of a TRIPSTART or TRIPEND event (the app reads no field of it). */
    private static JsonObject event(JsonObject driver) {
        JsonObject event = new JsonObject();
        event.addProperty("driverId", s(driver, "driverId"));
        event.addProperty("driverName", s(driver, "name"));
        return event;
    }

    private Object addTrip(Api.Request r) {
        JsonObject trip = r.json();
        JsonObject driver = driver(s(trip, "driverGuid"));
        // A trip sent again (a retry after a lost reply) is answered with the stored one.
        JsonObject known = store.find("trips", "tripGuid", s(trip, "tripGuid"));
        if (known != null)
            return tripView(known);
        trip.addProperty("id", store.nextId("trips"));
        trip.addProperty("driverName", s(driver, "name"));
        trip.addProperty("driverId", s(driver, "driverId"));
        trip.remove("extraChargeEditHistories");
        setGroup(trip, s(trip, "groupGuid"));
        double commission = commission(trip);
        trip.addProperty("commission", commission);
        trip.addProperty("walletBalance", credit(driver, -commission));
        store.table("trips").add(trip);
        driver.addProperty("onTrip", false);
        driver.remove("tripStartedTime");
        driver.remove("tripGroupGuid");
        JsonObject event = event(driver);
        event.addProperty("tripId", i(trip, "id"));
        event.addProperty("totalAmount", d(trip, "totalAmount"));
        publish(s(trip, "groupGuid"), "TRIPEND", event);
        return tripView(trip);
    }

    /** The group's percentage of the fare plus the commission of each charge row. */
    private double commission(JsonObject trip) {
        JsonObject group = store.find("groups", "groupGuid", s(trip, "groupGuid"));
        double commission = Math.round(d(trip, "totalAmount") * d(group, "commissionPercent") / 100);
        for (JsonElement detail : array(trip, "tripChargesDetails"))
            commission += d(detail.getAsJsonObject(), "commission");
        return commission;
    }

    private void setGroup(JsonObject trip, String groupGuid) {
        JsonObject group = store.find("groups", "groupGuid", groupGuid);
        trip.addProperty("groupGuid", s(group, "groupGuid"));
        trip.addProperty("groupName", s(group, "groupName"));
        trip.addProperty("groupDriverId", s(membership(s(trip, "driverGuid"), groupGuid), "groupDriverId"));
    }

    private static JsonArray array(JsonObject o, String key) {
        return has(o, key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private JsonObject tripView(JsonObject trip) {
        JsonObject view = trip.deepCopy();
        view.add("extraChargeEditHistories", array(store.where("extraChargeEditHistories",
                h -> same(s(h, "tripGuid"), s(trip, "tripGuid")))));
        return view;
    }

    /** Notes that an extra charge was taken off a running trip; replies with the charge. */
    private Object addExtraChargeEditHistory(Api.Request r) {
        JsonObject charge = r.json();
        JsonObject history = new JsonObject();
        for (String key : new String[]{"tripGuid", "extraChargeGuid", "name", "price"})
            history.add(key, charge.get(key));
        history.addProperty("quantity", Math.max(0, i(charge, "quantity") - 1));
        history.addProperty("createdDate", now());
        store.table("extraChargeEditHistories").add(history);
        return charge;
    }

    /** The matching trips a driver may see: their own and those of groups they administer. */
    private List<JsonObject> filterTrips(JsonObject dto) {
        String driverGuid = s(dto, "driverGuid");
        String groupGuid = s(dto, "groupGuid");
        return store.table("trips").stream()
                .filter(t -> driverGuid == null || same(s(t, "driverGuid"), driverGuid) || isAdmin(membership(driverGuid, s(t, "groupGuid"))))
                .filter(t -> groupGuid == null || same(s(t, "groupGuid"), groupGuid))
                .filter(t -> inDays(date(t, "tripStartTime"), date(dto, "fromDate"), date(dto, "toDate")))
                .filter(t -> matches(s(dto, "searchQuery"), s(t, "driverId"), s(t, "groupDriverId"), s(t, "driverName"), s(t, "plateNo")))
                .sorted(newestFirst("tripStartTime")).toList();
    }

    /** Per member: trips, income and commission in the date and time-of-day range. */
    private Object getDriverTripSummary(Api.Request r) {
        String groupGuid = s(group(r.text("groupGuid")), "groupGuid");
        int fromMinute = timeOfDay(r.text("fromTime"), 0);
        int toMinute = timeOfDay(r.text("toTime"), 24 * 60);
        List<JsonObject> trips = store.where("trips", t -> {
            int minute = timeOfDay(s(t, "tripStartTime").substring(11, 16), 0);
            return same(s(t, "groupGuid"), groupGuid) && inDays(date(t, "tripStartTime"), r.date("fromDate"), r.date("toDate"))
                    && minute >= fromMinute && minute <= toMinute;
        });
        return members(groupGuid).stream().map(m -> summaryRow(memberDriver(m), trips)).filter(Objects::nonNull)
                .filter(row -> i(row, "totalTrip") > 0)
                .sorted(Comparator.comparing((JsonObject row) -> d(row, "totalIncome")).reversed())
                .toList();
    }

    /** A driver's count, income and commission over the given trips (null for no driver). */
    static JsonObject summaryRow(JsonObject driver, List<JsonObject> trips) {
        if (driver == null)
            return null;
        List<JsonObject> own = trips.stream().filter(t -> same(s(t, "driverGuid"), s(driver, "driverGuid"))).toList();
        JsonObject row = new JsonObject();
        row.addProperty("driverGuid", s(driver, "driverGuid"));
        row.addProperty("driverId", s(driver, "driverId"));
        row.addProperty("driverName", s(driver, "name"));
        row.addProperty("totalTrip", own.size());
        row.addProperty("totalIncome", sum(own, "totalAmount"));
        row.addProperty("totalCommission", sum(own, "commission"));
        return row;
    }

    /**
     * Minutes after midnight. TripSummaryActivity sends its slider value with '.' turned into ':'
     * and shows the digit after it as tens of minutes ("9:5" is 09:50), so one digit counts as tens.
     */
    private static int timeOfDay(String text, int fallback) {
        if (text == null || !text.matches("\\d{1,2}:\\d{1,2}"))
            return fallback;
        String[] parts = text.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]) * (parts[1].length() == 1 ? 10 : 1);
    }

    /** Moves a trip to another group; the commission and the wallet follow. */
    private Object changeGroupCommission(Api.Request r) {
        JsonObject group = group(r.text("groupGuid"));
        JsonObject trip = trip(r);
        Api.refuseIf(same(s(trip, "groupGuid"), s(group, "groupGuid")), "The trip already belongs to this group.");
        double before = d(trip, "commission");
        setGroup(trip, s(group, "groupGuid"));
        double after = commission(trip);
        trip.addProperty("commission", after);
        credit(driver(s(trip, "driverGuid")), before - after);
        return Api.ok(null, "The trip now belongs to " + s(group, "groupName") + ".");
    }
}

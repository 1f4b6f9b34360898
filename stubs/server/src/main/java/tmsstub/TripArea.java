package tmsstub;

import static tmsstub.Store.b;
import static tmsstub.Store.d;
import static tmsstub.Store.date;
import static tmsstub.Store.i;
import static tmsstub.Store.s;
import static tmsstub.Store.same;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Trips: start (wallet check, TRIPSTART), finish (stored with an id, commission taken from the
 * wallet, TRIPEND), extra charge edit history, history and summaries computed from the stored
 * trips, refer driver and moving a trip to another group's commission.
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
        api.on("Tms/GetTripHistories", this::getTripHistories);
        api.on("Tms/GetTripSummary", this::getTripSummary);
        api.on("Tms/GetTripById", r -> tripView(store.get("trips", "id", r.text("tripId"), "Trip not found.")));
        api.on("Tms/UpdateReferDriver", this::updateReferDriver);
        api.on("Tms/ChangeGroupCommission", this::changeGroupCommission);
        api.on("Tms/GetDriverTripSummary", this::getDriverTripSummary);
    }

    private Object updateTripStart(Api.Request r) {
        JsonObject driver = driver(r.uuid("driverGuid"));
        String groupGuid = r.uuid("groupGuid");
        boolean byAdmin = r.flag("byAdmin");
        Api.refuseIf(!b(driver, "active"), "This driver's account is suspended.");
        if (groupGuid != null) {
            group(groupGuid);
            Api.refuseIf(membership(s(driver, "driverGuid"), groupGuid) == null, "The driver is not a member of this group.");
        }
        double minimum = d(store.setting("tmsSetting"), "minWalletBalance");
        Api.refuseIf(!b(driver, "allowSkipWallet") && d(driver, "walletAmount") < minimum,
                String.format("Wallet balance %,.0f is below the minimum %,.0f. Please top up your wallet.", d(driver, "walletAmount"), minimum));
        Date now = new Date();
        driver.addProperty("onTrip", true);
        driver.addProperty("tripStartedTime", Api.formatUtc(now));
        driver.addProperty("tripGroupGuid", groupGuid);
        if (groupGuid != null) {
            JsonObject event = new JsonObject();
            event.addProperty("driverGuid", s(driver, "driverGuid"));
            event.addProperty("driverId", s(driver, "driverId"));
            event.addProperty("driverName", s(driver, "name"));
            event.addProperty("groupGuid", groupGuid);
            event.addProperty("tripStartTime", Api.formatDate(now));
            event.addProperty("byAdmin", byAdmin);
            publish(groupGuid, "TRIPSTART", event);
        }
        return Api.ok(now, byAdmin ? "Trip started for " + s(driver, "name") + "." : "");
    }

    private Object addTrip(Api.Request r) {
        JsonObject trip = r.json();
        JsonObject driver = driver(s(trip, "driverGuid"));
        // A trip sent again (a retry after a lost reply) is answered with the stored one.
        JsonObject known = store.find("trips", "tripGuid", s(trip, "tripGuid"));
        if (known != null)
            return tripView(known);
        if (s(trip, "tripGuid") == null)
            trip.addProperty("tripGuid", Store.guid());
        trip.addProperty("id", store.nextId("trips"));
        if (date(trip, "tripStartTime") == null)
            trip.addProperty("tripStartTime", Store.now());
        if (date(trip, "tripEndTime") == null)
            trip.addProperty("tripEndTime", Store.now());
        for (JsonElement detail : array(trip, "tripChargesDetails"))
            detail.getAsJsonObject().addProperty("tripId", i(trip, "id"));
        for (JsonElement detail : array(trip, "tripDetails"))
            detail.getAsJsonObject().addProperty("tripId", i(trip, "id"));
        trip.addProperty("driverName", s(driver, "name"));
        trip.addProperty("driverId", s(driver, "driverId"));
        if (Store.blank(s(trip, "plateNo")))
            trip.addProperty("plateNo", s(driver, "plateNo"));
        trip.remove("extraChargeEditHistories");
        setGroup(trip, s(trip, "groupGuid"));
        double commission = commission(trip);
        trip.addProperty("commission", commission);
        trip.addProperty("walletBalance", credit(driver, -commission));
        store.table("trips").add(trip);
        driver.addProperty("onTrip", false);
        driver.remove("tripStartedTime");
        driver.remove("tripGroupGuid");
        if (s(trip, "groupGuid") != null) {
            JsonObject event = new JsonObject();
            event.addProperty("tripId", i(trip, "id"));
            event.addProperty("tripGuid", s(trip, "tripGuid"));
            event.addProperty("driverGuid", s(driver, "driverGuid"));
            event.addProperty("driverId", s(driver, "driverId"));
            event.addProperty("driverName", s(driver, "name"));
            event.addProperty("groupGuid", s(trip, "groupGuid"));
            event.addProperty("totalAmount", d(trip, "totalAmount"));
            publish(s(trip, "groupGuid"), "TRIPEND", event);
        }
        return tripView(trip);
    }

    /** The group's percentage of the fare plus the commission of each charge row. */
    private double commission(JsonObject trip) {
        JsonObject group = store.find("groups", "groupGuid", s(trip, "groupGuid"));
        double commission = group == null ? 0 : Math.round(d(trip, "totalAmount") * d(group, "commissionPercent") / 100);
        for (JsonElement detail : array(trip, "tripChargesDetails"))
            commission += d(detail.getAsJsonObject(), "commission");
        return commission;
    }

    private void setGroup(JsonObject trip, String groupGuid) {
        JsonObject group = store.find("groups", "groupGuid", groupGuid);
        JsonObject m = membership(s(trip, "driverGuid"), groupGuid);
        trip.addProperty("groupGuid", group == null ? null : s(group, "groupGuid"));
        trip.addProperty("groupName", group == null ? null : s(group, "groupName"));
        trip.addProperty("groupDriverId", m == null ? null : s(m, "groupDriverId"));
    }

    private static JsonArray array(JsonObject o, String key) {
        return Store.has(o, key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private JsonObject tripView(JsonObject trip) {
        JsonObject view = trip.deepCopy();
        view.add("extraChargeEditHistories", Store.array(store.where("extraChargeEditHistories",
                h -> same(s(h, "tripGuid"), s(trip, "tripGuid")))));
        return view;
    }

    /** Keeps that an extra charge was taken off a running trip; the reply is the charge itself. */
    private Object addExtraChargeEditHistory(Api.Request r) {
        JsonObject charge = r.json();
        Api.refuseIf(s(charge, "tripGuid") == null, "The trip is not known.");
        Api.refuseIf(s(charge, "extraChargeGuid") == null, "The extra charge is not known.");
        JsonObject history = new JsonObject();
        history.addProperty("tripGuid", s(charge, "tripGuid"));
        history.addProperty("extraChargeGuid", s(charge, "extraChargeGuid"));
        history.addProperty("name", s(charge, "name"));
        history.addProperty("price", d(charge, "price"));
        history.addProperty("quantity", Math.max(0, i(charge, "quantity") - 1));
        history.addProperty("createdDate", Store.now());
        store.table("extraChargeEditHistories").add(history);
        return charge;
    }

    // region history and summaries

    /** The trips a driver may see (own trips, and all trips of groups they administer) that match the filter. */
    private List<JsonObject> filterTrips(JsonObject dto) {
        String driverGuid = s(dto, "driverGuid");
        String groupGuid = s(dto, "groupGuid");
        Date from = date(dto, "fromDate");
        Date to = date(dto, "toDate");
        String query = s(dto, "searchQuery");
        return store.table("trips").stream()
                .filter(t -> driverGuid == null || same(s(t, "driverGuid"), driverGuid) || isAdmin(driverGuid, s(t, "groupGuid")))
                .filter(t -> groupGuid == null || same(s(t, "groupGuid"), groupGuid))
                .filter(t -> inDays(date(t, "tripStartTime"), from, to))
                .filter(t -> matches(query, s(t, "driverId"), s(t, "groupDriverId"), s(t, "driverName"), s(t, "plateNo")))
                .sorted(Comparator.comparing((JsonObject t) -> date(t, "tripStartTime")).reversed())
                .collect(Collectors.toList());
    }

    private Object getTripHistories(Api.Request r) {
        JsonObject dto = r.json();
        List<JsonObject> views = filterTrips(dto).stream().map(this::tripView).collect(Collectors.toList());
        return Api.page(views, i(dto, "pageIndex"), pageSize());
    }

    /** [trip count, income, commission], as the app reads them. */
    private Object getTripSummary(Api.Request r) {
        List<JsonObject> trips = filterTrips(r.json());
        List<Double> summary = new ArrayList<>();
        summary.add((double) trips.size());
        summary.add(trips.stream().mapToDouble(t -> d(t, "totalAmount")).sum());
        summary.add(trips.stream().mapToDouble(t -> d(t, "commission")).sum());
        return summary;
    }

    /** Per driver of the group: trips, income and commission in the date and time-of-day range. */
    private Object getDriverTripSummary(Api.Request r) {
        String groupGuid = r.uuid("groupGuid");
        group(groupGuid);
        Date from = r.date("fromDate");
        Date to = r.date("toDate");
        int fromMinute = timeOfDay(r.text("fromTime"), 0);
        int toMinute = timeOfDay(r.text("toTime"), 24 * 60);
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject m : members(groupGuid)) {
            JsonObject driver = store.find("drivers", "driverGuid", s(m, "driverGuid"));
            if (driver == null)
                continue;
            JsonObject row = new JsonObject();
            row.addProperty("driverGuid", s(driver, "driverGuid"));
            row.addProperty("driverId", s(driver, "driverId"));
            row.addProperty("driverName", s(driver, "name"));
            row.addProperty("totalTrip", 0);
            row.addProperty("totalIncome", 0.0);
            row.addProperty("totalCommission", 0.0);
            rows.put(s(driver, "driverGuid").toLowerCase(), row);
        }
        for (JsonObject t : store.table("trips")) {
            Date start = date(t, "tripStartTime");
            JsonObject row = rows.get(s(t, "driverGuid", "").toLowerCase());
            if (row == null || !same(s(t, "groupGuid"), groupGuid) || !inDays(start, from, to))
                continue;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(start);
            int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            if (minute < fromMinute || minute > toMinute)
                continue;
            row.addProperty("totalTrip", i(row, "totalTrip") + 1);
            row.addProperty("totalIncome", d(row, "totalIncome") + d(t, "totalAmount"));
            row.addProperty("totalCommission", d(row, "totalCommission") + d(t, "commission"));
        }
        return rows.values().stream().filter(row -> i(row, "totalTrip") > 0)
                .sorted(Comparator.comparing((JsonObject row) -> d(row, "totalIncome")).reversed())
                .collect(Collectors.toList());
    }

    /**
     * Minutes after midnight. TripSummaryActivity sends its slider value with '.' turned into ':'
     * and shows the digit after it as tens of minutes ("9:5" is 09:50), so one digit counts as tens.
     */
    private static int timeOfDay(String text, int fallback) {
        if (text == null || !text.matches("\\d{1,2}:\\d{1,2}(:\\d{1,2})?"))
            return fallback;
        String[] parts = text.split(":");
        int minutes = parts[1].length() == 1 ? Integer.parseInt(parts[1]) * 10 : Integer.parseInt(parts[1]);
        return Integer.parseInt(parts[0]) * 60 + minutes;
    }

    // endregion

    private Object updateReferDriver(Api.Request r) {
        JsonObject refer = driver(r.uuid("driverGuid"));
        JsonObject trip = store.get("trips", "id", r.text("tripId"), "Trip not found.");
        Api.refuseIf(s(trip, "referDriverGuid") != null, "This trip already has a refer driver.");
        Api.refuseIf(same(s(refer, "driverGuid"), s(trip, "driverGuid")), "A driver cannot refer their own trip.");
        trip.addProperty("referDriverGuid", s(refer, "driverGuid"));
        return Api.ok(null, "Refer driver saved.");
    }

    /** Moves a trip to another group: its commission follows the new group and the wallet the difference. */
    private Object changeGroupCommission(Api.Request r) {
        JsonObject group = group(r.uuid("groupGuid"));
        JsonObject trip = store.get("trips", "id", r.text("tripId"), "Trip not found.");
        Api.refuseIf(same(s(trip, "groupGuid"), s(group, "groupGuid")), "The trip already belongs to this group.");
        double before = d(trip, "commission");
        setGroup(trip, s(group, "groupGuid"));
        double after = commission(trip);
        trip.addProperty("commission", after);
        JsonObject driver = store.find("drivers", "driverGuid", s(trip, "driverGuid"));
        if (driver != null)
            credit(driver, before - after);
        return Api.ok(null, "The trip now belongs to " + s(group, "groupName") + ".");
    }
}

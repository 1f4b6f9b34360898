// Part of the stand-in for the TMS server (see TmsServer): trips (start, finish, history, summaries) and bookings.
package tmsstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class TripArea extends Area {

    @Override
    void register(Api api) {
        api.on("Tms/UpdateTripStart", this::updateTripStart);
        api.on("Tms/AddTripMyanmar", this::addTrip);
        // An extra charge taken off a running trip; the trip gets its histories when it is added.
        api.on("Tms/AddExtraChargeEditHistory", r -> {
            JsonObject charge = r.json();
            store.table("extraChargeEditHistories").add(row("tripGuid", s(charge, "tripGuid"), "name", s(charge, "name"),
                    "price", d(charge, "price"), "quantity", Math.max(0, i(charge, "quantity") - 1), "createdDate", new Date()));
            return charge;
        });
        api.on("Tms/GetTripHistories", r -> page(filterTrips(r.json()), r.json()));
        // [trip count, income, commission], as the app reads them.
        api.on("Tms/GetTripSummary", r -> {
            List<JsonObject> trips = filterTrips(r.json());
            return new double[]{trips.size(), sum(trips, "totalAmount"), sum(trips, "commission")};
        });
        api.on("Tms/GetTripById", this::trip);
        api.on("Tms/UpdateReferDriver", r -> {
            trip(r).addProperty("referDriverGuid", r.text("driverGuid"));
            return null;
        });
        api.on("Tms/ChangeGroupCommission", this::changeGroupCommission);
        api.on("Tms/GetDriverTripSummary", this::getDriverTripSummary);
        // Other apps add bookings and send them to a driver as orders (an event named by the driver id).
        api.on("Tms/AddBooking", r -> {
            JsonObject booking = r.json();
            if (!has(booking, "bookingGuid"))
                booking.addProperty("bookingGuid", guid());
            if (!has(booking, "bookingTime"))
                booking.addProperty("bookingTime", Api.formatDate(new Date(), true));
            booking.addProperty("id", store.nextId("bookings"));
            store.table("bookings").add(booking);
            publish(s(booking, "groupGuid"), "TRIPBOOKING", booking);
            return booking;
        });
        api.on("Tms/SendOrderToDriver", r -> {
            JsonObject booking = booking(r);
            publish(s(booking, "groupGuid"), s(driver(r.text("driverGuid")), "driverId"), booking);
            return null;
        });
        api.on("Tms/AssignDriverToBooking", r -> {
            booking(r).addProperty("driverGuid", r.text("driverGuid"));
            return null;
        });
    }

    private static JsonObject booking(Api.Request r) {
        return store.get("bookings", "bookingGuid", r.text("bookingGuid"));
    }

    private JsonObject trip(Api.Request r) {
        return store.get("trips", "id", r.text("tripId"));
    }

    private Object updateTripStart(Api.Request r) {
        JsonObject driver = driver(r.text("driverGuid"));
        double minimum = d(store.setting("tmsSetting"), "minWalletBalance");
        Api.refuseIf(!b(driver, "allowSkipWallet") && d(driver, "walletAmount") < minimum,
                String.format("Wallet balance %,.0f is below the minimum %,.0f.", d(driver, "walletAmount"), minimum));
        Date now = new Date();
        driver.addProperty("onTrip", true);
        driver.addProperty("tripStartedTime", Api.formatDate(now, true));
        driver.addProperty("tripGroupGuid", r.text("groupGuid"));
        // The app reads no field of the trip events.
        publish(r.text("groupGuid"), "TRIPSTART", new JsonObject());
        return Api.reply(true, r.flag("byAdmin") ? "Trip started for " + s(driver, "name") + "." : "", now);
    }

    private Object addTrip(Api.Request r) {
        JsonObject trip = r.json();
        JsonObject driver = driver(s(trip, "driverGuid"));
        trip.addProperty("id", store.nextId("trips"));
        trip.addProperty("driverName", s(driver, "name"));
        trip.addProperty("driverId", s(driver, "driverId"));
        trip.add("extraChargeEditHistories", array(store.where("extraChargeEditHistories", h -> same(s(h, "tripGuid"), s(trip, "tripGuid")))));
        setGroup(trip, s(trip, "groupGuid"));
        double commission = commission(trip);
        trip.addProperty("commission", commission);
        trip.addProperty("walletBalance", credit(driver, -commission));
        store.table("trips").add(trip);
        driver.addProperty("onTrip", false);
        driver.remove("tripStartedTime");
        driver.remove("tripGroupGuid");
        publish(s(trip, "groupGuid"), "TRIPEND", new JsonObject());
        return trip;
    }

    /** The group's percentage of the fare plus the commission of each charge row. */
    private static double commission(JsonObject trip) {
        JsonObject group = store.find("groups", "groupGuid", s(trip, "groupGuid"));
        double commission = Math.round(d(trip, "totalAmount") * d(group, "commissionPercent") / 100);
        if (has(trip, "tripChargesDetails"))
            for (JsonElement detail : trip.getAsJsonArray("tripChargesDetails"))
                commission += d(detail.getAsJsonObject(), "commission");
        return commission;
    }

    private static void setGroup(JsonObject trip, String groupGuid) {
        trip.addProperty("groupName", s(store.find("groups", "groupGuid", groupGuid), "groupName"));
        trip.addProperty("groupDriverId", s(membership(s(trip, "driverGuid"), groupGuid), "groupDriverId"));
    }

    /** The matching trips a driver may see: their own and those of groups they administer. */
    private static List<JsonObject> filterTrips(JsonObject dto) {
        String driverGuid = s(dto, "driverGuid");
        String groupGuid = s(dto, "groupGuid");
        return store.table("trips").stream()
                .filter(t -> driverGuid == null || same(s(t, "driverGuid"), driverGuid) || isAdmin(membership(driverGuid, s(t, "groupGuid"))))
                .filter(t -> groupGuid == null || same(s(t, "groupGuid"), groupGuid))
                .filter(t -> inDays(date(t, "tripStartTime"), date(dto, "fromDate"), date(dto, "toDate")))
                .filter(t -> matches(s(dto, "searchQuery"), s(t, "driverId"), s(t, "groupDriverId"), s(t, "driverName"), s(t, "plateNo")))
                .sorted(newestFirst("tripStartTime")).toList();
    }

    private Object getDriverTripSummary(Api.Request r) {
        String groupGuid = r.text("groupGuid");
        double from = clock(r.text("fromTime"), 0);
        double to = clock(r.text("toTime"), 24);
        List<JsonObject> trips = store.where("trips", t -> {
            double start = clock(s(t, "tripStartTime").substring(11, 16), 0);
            return same(s(t, "groupGuid"), groupGuid) && inDays(date(t, "tripStartTime"), r.date("fromDate"), r.date("toDate"))
                    && start >= from && start <= to;
        });
        return members(groupGuid).stream().map(m -> summaryRow(memberDriver(m), trips))
                .filter(row -> i(row, "totalTrip") > 0)
                .sorted(Comparator.comparing((JsonObject row) -> d(row, "totalIncome")).reversed())
                .toList();
    }

    static JsonObject summaryRow(JsonObject driver, List<JsonObject> trips) {
        List<JsonObject> own = trips.stream().filter(t -> same(s(t, "driverGuid"), s(driver, "driverGuid"))).toList();
        return row("driverGuid", s(driver, "driverGuid"), "driverId", s(driver, "driverId"), "driverName", s(driver, "name"),
                "totalTrip", own.size(), "totalIncome", sum(own, "totalAmount"), "totalCommission", sum(own, "commission"));
    }

    /** A time as hours.minutes: TripSummaryActivity sends 09:50 as "9:5". */
    private static double clock(String text, double fallback) {
        return text.isEmpty() ? fallback : Double.parseDouble(text.replace(':', '.'));
    }

    private Object changeGroupCommission(Api.Request r) {
        JsonObject trip = trip(r);
        String groupGuid = r.text("groupGuid");
        Api.refuseIf(same(s(trip, "groupGuid"), groupGuid), "The trip already belongs to this group.");
        double before = d(trip, "commission");
        trip.addProperty("groupGuid", groupGuid);
        setGroup(trip, groupGuid);
        trip.addProperty("commission", commission(trip));
        credit(driver(s(trip, "driverGuid")), before - d(trip, "commission"));
        return null;
    }
}

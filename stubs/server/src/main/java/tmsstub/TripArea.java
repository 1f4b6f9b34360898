// TMS server stand-in: trips (start, finish, history, summaries) and bookings.
package tmsstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

final class TripArea extends Area {

    @Override
    void register() {
        on("Tms/UpdateTripStart", q -> {
            JsonObject driver = driver(q);
            int minimum = i(setting("tmsSetting"), "minWalletBalance");
            refuseIf(!b(driver, "allowSkipWallet") && d(driver, "walletAmount") < minimum, "Wallet balance below the minimum " + minimum);
            driver.addProperty("onTrip", true);
            driver.addProperty("tripStartedTime", now(true));
            driver.add("tripGroupGuid", q.get("groupGuid"));
            publish(s(q, "groupGuid"), "TRIPSTART", new JsonObject());
            return reply(true, b(q, "byAdmin") ? "Trip started for " + s(driver, "name") + "." : "", now(false));
        });
        on("Tms/AddTripMyanmar", trip -> {
            JsonObject driver = driver(trip);
            trip.addProperty("id", table("trips").size() + 1);
            trip.addProperty("driverName", s(driver, "name"));
            trip.addProperty("driverId", s(driver, "driverId"));
            trip.add("extraChargeEditHistories", GSON.toJsonTree(where("extraChargeEditHistories", h -> same(s(h, "tripGuid"), s(trip, "tripGuid")))));
            setGroup(trip, s(trip, "groupGuid"));
            trip.addProperty("walletBalance", credit(driver, -d(trip, "commission")));
            table("trips").add(trip);
            driver.addProperty("onTrip", false);
            driver.remove("tripStartedTime");
            driver.remove("tripGroupGuid");
            publish(s(trip, "groupGuid"), "TRIPEND", new JsonObject());
            return trip;
        });
        on("Tms/AddExtraChargeEditHistory", charge -> {
            table("extraChargeEditHistories").add(row("tripGuid", s(charge, "tripGuid"), "name", s(charge, "name"),
                    "price", d(charge, "price"), "quantity", Math.max(0, i(charge, "quantity") - 1), "createdDate", now(false)));
            return charge;
        });
        on("Tms/GetTripHistories", q -> page(filterTrips(q), q));
        on("Tms/GetTripSummary", q -> {
            List<JsonObject> trips = filterTrips(q);
            return new double[]{trips.size(), sum(trips, "totalAmount"), sum(trips, "commission")};
        });
        on("Tms/GetTripById", TripArea::trip);
        on("Tms/UpdateReferDriver", q -> {
            trip(q).add("referDriverGuid", q.get("driverGuid"));
            return null;
        });
        on("Tms/ChangeGroupCommission", q -> {
            JsonObject trip = trip(q);
            double before = d(trip, "commission");
            setGroup(trip, s(q, "groupGuid"));
            return credit(driver(trip), before - d(trip, "commission"));
        });
        on("Tms/GetDriverTripSummary", q -> {
            double from = clock(s(q, "fromTime"), 0);
            double to = clock(s(q, "toTime"), 24);
            List<JsonObject> trips = groupTrips(q).stream().filter(t -> {
                double start = clock(s(t, "tripStartTime").substring(11, 16), 0);
                return start >= from && start <= to;
            }).toList();
            return summaryRows(s(q, "groupGuid"), trips).stream()
                    .filter(row -> i(row, "totalTrip") > 0)
                    .sorted(Comparator.comparing((JsonObject row) -> d(row, "totalIncome")).reversed())
                    .toList();
        });
        on("Tms/AddBooking", booking -> {
            booking.addProperty("id", table("bookings").size() + 1);
            publish(s(booking, "groupGuid"), "TRIPBOOKING", add("bookings", "bookingGuid", booking));
            return booking;
        });
        on("Tms/SendOrderToDriver", q -> {
            JsonObject booking = booking(q);
            publish(s(booking, "groupGuid"), s(driver(q), "driverId"), booking);
            return null;
        });
        on("Tms/AssignDriverToBooking", q -> {
            booking(q).add("driverGuid", q.get("driverGuid"));
            return null;
        });
    }

    private static JsonObject booking(JsonObject q) {
        return get("bookings", "bookingGuid", s(q, "bookingGuid"));
    }

    private static JsonObject trip(JsonObject q) {
        return get("trips", "id", s(q, "tripId"));
    }

    /** Commission: the group's percent of the fare plus the charge rows'. */
    private static void setGroup(JsonObject trip, String groupGuid) {
        JsonObject group = find("groups", "groupGuid", groupGuid);
        double commission = Math.round(d(trip, "totalAmount") * d(group, "commissionPercent") / 100);
        if (has(trip, "tripChargesDetails"))
            for (JsonElement detail : trip.getAsJsonArray("tripChargesDetails"))
                commission += d(detail.getAsJsonObject(), "commission");
        trip.addProperty("groupGuid", groupGuid);
        trip.addProperty("groupName", s(group, "groupName"));
        trip.addProperty("groupDriverId", s(membership(s(trip, "driverGuid"), groupGuid), "groupDriverId"));
        trip.addProperty("commission", commission);
    }

    private static List<JsonObject> filterTrips(JsonObject dto) {
        String driverGuid = s(dto, "driverGuid");
        String groupGuid = s(dto, "groupGuid");
        return table("trips").stream()
                .filter(t -> driverGuid == null || same(s(t, "driverGuid"), driverGuid) || isAdmin(membership(driverGuid, s(t, "groupGuid"))))
                .filter(t -> groupGuid == null || same(s(t, "groupGuid"), groupGuid))
                .filter(t -> inDays(t, "tripStartTime", dto))
                .filter(t -> matches(s(dto, "searchQuery"), s(t, "driverId"), s(t, "groupDriverId"), s(t, "driverName"), s(t, "plateNo")))
                .sorted(newestFirst("tripStartTime")).toList();
    }

    /** A time as hours.minutes: TripSummaryActivity sends 09:50 as "9:5". */
    private static double clock(String text, double fallback) {
        return text == null || text.isEmpty() ? fallback : Double.parseDouble(text.replace(':', '.'));
    }
}

// Part of the stand-in for the TMS server (see TmsServer): bookings and orders.
package tmsstub;

import com.google.gson.JsonObject;

/**
 * Bookings: other apps add them (TRIPBOOKING on the group's channel) and send them to a driver as
 * an order (an event named by the driver id); the driver accepts with AssignDriverToBooking.
 * statusId: 1 pending, 2 ordered to a driver, 3 accepted.
 */
final class BookingArea extends Area {

    static final int PENDING = 1, ORDERED = 2, ACCEPTED = 3;

    BookingArea(Store store, PusherServer pusher) {
        super(store, pusher);
    }

    @Override
    void register(Api api) {
        api.on("Tms/AddBooking", this::addBooking);
        api.on("Tms/SendOrderToDriver", this::sendOrderToDriver);
        api.on("Tms/AssignDriverToBooking", r -> {
            JsonObject booking = booking(r);
            JsonObject driver = driver(r.text("driverGuid"));
            Api.refuseIf(i(booking, "statusId") != PENDING && !same(s(booking, "driverGuid"), s(driver, "driverGuid")),
                    "Another driver has this booking.");
            booking.addProperty("statusId", ACCEPTED);
            booking.addProperty("driverGuid", s(driver, "driverGuid"));
            return Api.ok(null, "Booking accepted.");
        });
    }

    private JsonObject booking(Api.Request r) {
        return store.get("bookings", "bookingGuid", r.text("bookingGuid"), "Booking not found.");
    }

    private Object addBooking(Api.Request r) {
        JsonObject booking = r.json();
        String groupGuid = s(group(s(booking, "groupGuid")), "groupGuid");
        if (s(booking, "bookingGuid") == null)
            booking.addProperty("bookingGuid", guid());
        booking.addProperty("id", store.nextId("bookings"));
        booking.addProperty("statusId", PENDING);
        if (s(booking, "bookingTime") == null)
            booking.addProperty("bookingTime", now());
        store.table("bookings").add(booking);
        publish(groupGuid, "TRIPBOOKING", booking);
        return Api.ok(booking, "Booking added.");
    }

    /** Orders a pending booking to a driver: an event named by the driver id. */
    private Object sendOrderToDriver(Api.Request r) {
        JsonObject booking = booking(r);
        JsonObject driver = driver(r.text("driverGuid"));
        Api.refuseIf(i(booking, "statusId") != PENDING, "This booking is no longer pending.");
        booking.addProperty("statusId", ORDERED);
        booking.addProperty("driverGuid", s(driver, "driverGuid"));
        publish(s(booking, "groupGuid"), s(driver, "driverId"), booking);
        return Api.ok(null, "The order was sent to " + s(driver, "name") + ".");
    }
}

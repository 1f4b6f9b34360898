package tmsstub;

import static tmsstub.Store.blank;
import static tmsstub.Store.i;
import static tmsstub.Store.s;
import static tmsstub.Store.same;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.stream.Collectors;

/**
 * Bookings: other apps add them (TRIPBOOKING to the group's admins) and send them to a driver as
 * an order (an event named by the driver id); the driver accepts with AssignDriverToBooking.
 * statusId: 1 pending, 2 ordered to a driver, 3 accepted, 4 cancelled.
 */
final class BookingArea extends Area {

    static final int PENDING = 1, ORDERED = 2, ACCEPTED = 3, CANCELLED = 4;

    BookingArea(Store store, PusherServer pusher) {
        super(store, pusher);
    }

    @Override
    void register(Api api) {
        api.on("Tms/AddBooking", this::addBooking);
        api.on("Tms/SendOrderToDriver", this::sendOrderToDriver);
        api.on("Tms/AssignDriverToBooking", this::assignDriverToBooking);
        api.on("Tms/GetBookingId", r -> booking(r.uuid("bookingGuid")));
        api.on("Tms/CancelBookingByGroupAdmin", this::cancel);
        api.on("Tms/GetBookingForDriver", this::getBookingForDriver);
        api.on("Tms/GetPendingBooking", this::getPendingBooking);
    }

    private JsonObject booking(String bookingGuid) {
        return store.get("bookings", "bookingGuid", bookingGuid, "Booking not found.");
    }

    private Object addBooking(Api.Request r) {
        JsonObject booking = r.json();
        String groupGuid = s(group(s(booking, "groupGuid")), "groupGuid");
        Api.refuseIf(blank(s(booking, "pickUpAddress")), "Pick-up address is required.");
        Api.refuseIf(blank(s(booking, "phoneNo")), "Phone number is required.");
        if (s(booking, "bookingGuid") == null)
            booking.addProperty("bookingGuid", Store.guid());
        Api.refuseIf(store.find("bookings", "bookingGuid", s(booking, "bookingGuid")) != null, "This booking was already added.");
        booking.addProperty("id", store.nextId("bookings"));
        booking.addProperty("groupGuid", groupGuid);
        booking.addProperty("statusId", PENDING);
        booking.add("driverGuid", null);
        if (s(booking, "bookingTime") == null)
            booking.addProperty("bookingTime", Store.now());
        store.table("bookings").add(booking);
        publish(groupGuid, "TRIPBOOKING", booking);
        return Api.ok(booking, "Booking added.");
    }

    /** Orders a pending booking to a driver of its group: the event is named by the driver id. */
    private Object sendOrderToDriver(Api.Request r) {
        JsonObject booking = booking(r.uuid("bookingGuid"));
        JsonObject driver = driver(r.uuid("driverGuid"));
        Api.refuseIf(i(booking, "statusId") != PENDING, "This booking is no longer pending.");
        Api.refuseIf(membership(s(driver, "driverGuid"), s(booking, "groupGuid")) == null, "The driver is not a member of the booking's group.");
        Api.refuseIf(blank(s(driver, "driverId")), "The driver has no driver id.");
        booking.addProperty("statusId", ORDERED);
        booking.addProperty("driverGuid", s(driver, "driverGuid"));
        publish(s(booking, "groupGuid"), s(driver, "driverId"), booking);
        return Api.ok(null, "The order was sent to " + s(driver, "name") + ".");
    }

    private Object assignDriverToBooking(Api.Request r) {
        JsonObject booking = booking(r.uuid("bookingGuid"));
        JsonObject driver = driver(r.uuid("driverGuid"));
        int status = i(booking, "statusId");
        Api.refuseIf(status == CANCELLED, "This booking was cancelled.");
        Api.refuseIf(status == ACCEPTED && !same(s(booking, "driverGuid"), s(driver, "driverGuid")), "Another driver has taken this booking.");
        Api.refuseIf(status == ORDERED && !same(s(booking, "driverGuid"), s(driver, "driverGuid")), "This booking was ordered to another driver.");
        booking.addProperty("statusId", ACCEPTED);
        booking.addProperty("driverGuid", s(driver, "driverGuid"));
        return Api.ok(null, "Booking accepted.");
    }

    private Object cancel(Api.Request r) {
        JsonObject booking = booking(r.uuid("bookingGuid"));
        Api.refuseIf(i(booking, "statusId") == CANCELLED, "This booking was already cancelled.");
        booking.addProperty("statusId", CANCELLED);
        return Api.ok(null, "Booking cancelled.");
    }

    /** Bookings ordered to or accepted by the driver, and pending ones of groups the driver administers. */
    private Object getBookingForDriver(Api.Request r) {
        String driverGuid = r.uuid("driverGuid");
        return store.table("bookings").stream()
                .filter(b -> (same(s(b, "driverGuid"), driverGuid) && (i(b, "statusId") == ORDERED || i(b, "statusId") == ACCEPTED))
                        || (i(b, "statusId") == PENDING && isAdmin(driverGuid, s(b, "groupGuid"))))
                .sorted(Comparator.comparingInt((JsonObject b) -> i(b, "id")).reversed())
                .collect(Collectors.toList());
    }

    /** Pending bookings newer than lastId in the booking groups the driver administers (JobService's poll). */
    private Object getPendingBooking(Api.Request r) {
        String driverGuid = r.uuid("driverGuid");
        int lastId = r.integer("lastId", 0);
        return store.table("bookings").stream()
                .filter(b -> i(b, "statusId") == PENDING && i(b, "id") > lastId && isAdmin(driverGuid, s(b, "groupGuid")))
                .filter(b -> Store.b(group(s(b, "groupGuid")), "useBooking"))
                .sorted(Comparator.comparingInt((JsonObject b) -> i(b, "id")))
                .collect(Collectors.toList());
    }
}

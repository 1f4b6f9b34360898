// Part of the stand-in for the TMS server (see TmsServer): base of the path areas, with the shared JSON helpers and Pusher publishing.
package tmsstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/** One area of the server: it registers its paths; here are the helpers the areas share. */
abstract class Area {

    final Store store;
    final PusherServer pusher;

    Area(Store store, PusherServer pusher) {
        this.store = store;
        this.pusher = pusher;
    }

    abstract void register(Api api);

    JsonObject driver(String driverGuid) {
        return store.get("drivers", "driverGuid", driverGuid, "Driver not found.");
    }

    JsonObject group(String groupGuid) {
        return store.get("groups", "groupGuid", groupGuid, "Group not found.");
    }

    JsonObject membership(String driverGuid, String groupGuid) {
        for (JsonObject m : memberships(driverGuid))
            if (same(s(m, "groupGuid"), groupGuid))
                return m;
        return null;
    }

    List<JsonObject> memberships(String driverGuid) {
        return store.where("memberships", m -> same(s(m, "driverGuid"), driverGuid));
    }

    List<JsonObject> members(String groupGuid) {
        return store.where("memberships", m -> same(s(m, "groupGuid"), groupGuid));
    }

    /** A member's driver row (null if the driver is gone). */
    JsonObject memberDriver(JsonObject membership) {
        return store.find("drivers", "driverGuid", s(membership, "driverGuid"));
    }

    static boolean isAdmin(JsonObject membership) {
        return b(membership, "admin") || b(membership, "superAdmin");
    }

    String pictureUrl(int pictureId) {
        return store.pictures.containsKey(pictureId) ? "http://" + TmsServer.HOST + ":" + TmsServer.HTTP_PORT + "/pictures/" + pictureId : null;
    }

    JsonObject driverView(JsonObject driver) {
        return driverView(driver, null);
    }

    /** A driver as the app reads it; the group (null: the first) gives the group fields. */
    JsonObject driverView(JsonObject driver, String groupGuid) {
        if (driver == null)
            return null;
        JsonObject view = driver.deepCopy();
        List<JsonObject> groups = memberships(s(driver, "driverGuid"));
        JsonArray groupGuids = new JsonArray();
        boolean admin = false, superAdmin = false;
        for (JsonObject m : groups) {
            groupGuids.add(s(m, "groupGuid"));
            admin |= isAdmin(m);
            superAdmin |= b(m, "superAdmin");
        }
        JsonObject m = groupGuid != null ? membership(s(driver, "driverGuid"), groupGuid) : groups.isEmpty() ? null : groups.get(0);
        JsonObject group = m == null ? null : store.find("groups", "groupGuid", s(m, "groupGuid"));
        view.add("groupGuids", groupGuids);
        view.addProperty("admin", admin);
        view.addProperty("groupSuperAdmin", groupGuid != null ? b(m, "superAdmin") : superAdmin);
        view.addProperty("groupDriverId", s(m, "groupDriverId"));
        view.addProperty("groupName", s(group, "groupName"));
        view.addProperty("imageUrl", pictureUrl(i(driver, "pictureId")));
        return view;
    }

    /** A group as the app reads it, with the rights the driver (may be null) has in it. */
    JsonObject groupView(JsonObject group, String driverGuid) {
        JsonObject view = new JsonObject();
        for (String key : new String[]{"groupGuid", "groupName", "priceGroupGuid", "pictureId", "useWallet", "useBooking", "saveRoute"})
            view.add(key, group.get(key));
        view.addProperty("imageUrl", pictureUrl(i(group, "pictureId")));
        JsonObject m = membership(driverGuid, s(group, "groupGuid"));
        view.addProperty("admin", isAdmin(m));
        view.addProperty("superAdmin", b(m, "superAdmin"));
        return view;
    }

    /** A copy of a row with the driverId and driverName of its driverGuid. */
    JsonObject withDriver(JsonObject row) {
        if (row == null)
            return null;
        JsonObject view = row.deepCopy();
        JsonObject driver = store.find("drivers", "driverGuid", s(row, "driverGuid"));
        view.addProperty("driverId", s(driver, "driverId"));
        view.addProperty("driverName", s(driver, "name"));
        return view;
    }

    /** Adds money (or takes it, when negative) to a driver's wallet; returns the new balance. */
    static double credit(JsonObject driver, double amount) {
        double balance = d(driver, "walletAmount") + amount;
        driver.addProperty("walletAmount", balance);
        return balance;
    }

    /** Publishes an event on the group's channel: the group name with spaces as "-". */
    void publish(String groupGuid, String event, JsonElement data) {
        JsonObject group = store.find("groups", "groupGuid", groupGuid);
        if (group != null)
            pusher.publish(s(group, "groupName").replace(' ', '-'), event, Api.GSON.toJson(data));
    }

    /** The page that the request body's pageIndex names. */
    Api.Reply page(List<JsonObject> rows, JsonObject dto) {
        return Api.page(rows, i(dto, "pageIndex"), i(store.settings, "pageSize"));
    }

    /** Latest first by a date field (dates in the one fixed format sort as text). */
    static Comparator<JsonObject> newestFirst(String dateField) {
        return Comparator.comparing((JsonObject row) -> s(row, dateField)).reversed();
    }

    /** Whether a date lies in the whole days from..to (either bound may be null). */
    static boolean inDays(Date date, Date from, Date to) {
        String day = day(date);
        return (from == null || day.compareTo(day(from)) >= 0) && (to == null || day.compareTo(day(to)) <= 0);
    }

    /** The date's local day as yyyy-MM-dd. */
    static String day(Date date) {
        return Api.formatDate(date).substring(0, 10);
    }

    /** Whether a field contains the query, ignoring case; a blank query matches all. */
    static boolean matches(String query, String... fields) {
        if (query == null || query.isBlank())
            return true;
        String q = query.trim().toLowerCase(Locale.ROOT);
        for (String field : fields)
            if (field != null && field.toLowerCase(Locale.ROOT).contains(q))
                return true;
        return false;
    }

    static String guid() {
        return UUID.randomUUID().toString();
    }

    static String now() {
        return Api.formatDate(new Date());
    }

    static boolean has(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull();
    }

    static String s(JsonObject o, String key) {
        return has(o, key) ? o.get(key).getAsString() : null;
    }

    static String s(JsonObject o, String key, String fallback) {
        String value = s(o, key);
        return value == null ? fallback : value;
    }

    static double d(JsonObject o, String key) {
        return has(o, key) ? o.get(key).getAsDouble() : 0;
    }

    static int i(JsonObject o, String key) {
        return (int) d(o, key);
    }

    static boolean b(JsonObject o, String key) {
        return has(o, key) && o.get(key).getAsBoolean();
    }

    static Date date(JsonObject o, String key) {
        return Api.parseDate(s(o, key), false);
    }

    static boolean same(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }
}

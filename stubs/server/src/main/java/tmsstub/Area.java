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

abstract class Area {

    static Store store;
    static PusherServer pusher;

    abstract void register(Api api);

    static JsonObject driver(String driverGuid) {
        return store.get("drivers", "driverGuid", driverGuid);
    }

    static JsonObject group(String groupGuid) {
        return store.get("groups", "groupGuid", groupGuid);
    }

    static JsonObject membership(String driverGuid, String groupGuid) {
        return memberships(driverGuid).stream().filter(m -> same(s(m, "groupGuid"), groupGuid)).findFirst().orElse(null);
    }

    static List<JsonObject> memberships(String driverGuid) {
        return store.where("memberships", m -> same(s(m, "driverGuid"), driverGuid));
    }

    static List<JsonObject> members(String groupGuid) {
        return store.where("memberships", m -> same(s(m, "groupGuid"), groupGuid));
    }

    static JsonObject memberDriver(JsonObject membership) {
        return store.find("drivers", "driverGuid", s(membership, "driverGuid"));
    }

    static boolean isAdmin(JsonObject membership) {
        return b(membership, "admin") || b(membership, "superAdmin");
    }

    static String pictureUrl(int id) {
        return store.pictures.containsKey(id) ? "http://" + TmsServer.HOST + ":" + TmsServer.HTTP_PORT + "/pictures/" + id : null;
    }

    static JsonObject withImage(JsonObject row) {
        JsonObject view = row.deepCopy();
        view.addProperty("imageUrl", pictureUrl(i(row, "pictureId")));
        return view;
    }

    /** A driver as the app reads it; the group (null: the first) gives the group fields. */
    static JsonObject driverView(JsonObject driver, String groupGuid) {
        if (driver == null)
            return null;
        JsonObject view = withImage(driver);
        List<JsonObject> groups = memberships(s(driver, "driverGuid"));
        JsonObject m = groupGuid != null ? membership(s(driver, "driverGuid"), groupGuid) : groups.isEmpty() ? null : groups.get(0);
        view.add("groupGuids", Api.GSON.toJsonTree(groups.stream().map(g -> s(g, "groupGuid")).toList()));
        view.addProperty("admin", groups.stream().anyMatch(Area::isAdmin));
        view.addProperty("groupSuperAdmin", b(m, "superAdmin"));
        view.addProperty("groupDriverId", s(m, "groupDriverId"));
        view.addProperty("groupName", s(store.find("groups", "groupGuid", s(m, "groupGuid")), "groupName"));
        return view;
    }

    /** A group as the app reads it, with the rights the driver (may be null) has in it. */
    static JsonObject groupView(JsonObject group, String driverGuid) {
        JsonObject view = withImage(group);
        view.remove("commissionPercent");
        JsonObject m = membership(driverGuid, s(group, "groupGuid"));
        view.addProperty("admin", isAdmin(m));
        view.addProperty("superAdmin", b(m, "superAdmin"));
        return view;
    }

    static JsonObject withDriver(JsonObject row) {
        if (row == null)
            return null;
        JsonObject view = row.deepCopy();
        JsonObject driver = store.find("drivers", "driverGuid", s(row, "driverGuid"));
        view.addProperty("driverId", s(driver, "driverId"));
        view.addProperty("driverName", s(driver, "name"));
        return view;
    }

    static double credit(JsonObject driver, double amount) {
        double balance = d(driver, "walletAmount") + amount;
        driver.addProperty("walletAmount", balance);
        return balance;
    }

    /** The group's channel is its name with spaces as "-". */
    static void publish(String groupGuid, String event, JsonElement data) {
        JsonObject group = store.find("groups", "groupGuid", groupGuid);
        if (group != null)
            pusher.publish(s(group, "groupName").replace(' ', '-'), event, data.toString());
    }

    /** The page that the request body's pageIndex names. */
    static Api.Reply page(List<JsonObject> rows, JsonObject dto) {
        int size = i(store.settings, "pageSize");
        int from = i(dto, "pageIndex") * size;
        Api.Reply reply = Api.reply(true, "", array(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))));
        reply.json().addProperty("pageIndex", i(dto, "pageIndex"));
        reply.json().addProperty("hasNextPage", rows.size() > from + size);
        return reply;
    }

    static JsonObject row(Object... pairs) {
        JsonObject row = new JsonObject();
        for (int k = 0; k < pairs.length; k += 2)
            row.add((String) pairs[k], Api.GSON.toJsonTree(pairs[k + 1]));
        return row;
    }

    /** Latest first by a date field (dates in the fixed format sort as text). */
    static Comparator<JsonObject> newestFirst(String dateField) {
        return Comparator.comparing((JsonObject row) -> s(row, dateField)).reversed();
    }

    static boolean inDays(Date date, Date from, Date to) {
        String day = day(date);
        return (from == null || day.compareTo(day(from)) >= 0) && (to == null || day.compareTo(day(to)) <= 0);
    }

    static String day(Date date) {
        return Api.formatDate(date, false).substring(0, 10);
    }

    static boolean matches(String query, String... fields) {
        if (query == null || query.isBlank())
            return true;
        for (String field : fields)
            if (field != null && field.toLowerCase(Locale.ROOT).contains(query.trim().toLowerCase(Locale.ROOT)))
                return true;
        return false;
    }

    static String guid() {
        return UUID.randomUUID().toString();
    }

    static boolean has(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull();
    }

    static String s(JsonObject o, String key) {
        return has(o, key) ? o.get(key).getAsString() : null;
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

    static double sum(List<JsonObject> rows, String field) {
        return rows.stream().mapToDouble(row -> d(row, field)).sum();
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }
}

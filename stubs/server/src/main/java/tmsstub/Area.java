package tmsstub;

import static tmsstub.Store.b;
import static tmsstub.Store.d;
import static tmsstub.Store.i;
import static tmsstub.Store.s;
import static tmsstub.Store.same;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One area of the server (sign-in, trips, prices, ...): it registers its paths and shares the
 * reply shapes of drivers and groups, group rights and Pusher publishing.
 */
abstract class Area {

    final Store store;
    final PusherServer pusher;

    Area(Store store, PusherServer pusher) {
        this.store = store;
        this.pusher = pusher;
    }

    abstract void register(Api api);

    // region lookups

    JsonObject driver(String driverGuid) {
        return store.get("drivers", "driverGuid", driverGuid, "Driver not found.");
    }

    JsonObject group(String groupGuid) {
        return store.get("groups", "groupGuid", groupGuid, "Group not found.");
    }

    JsonObject membership(String driverGuid, String groupGuid) {
        for (JsonObject m : store.table("memberships"))
            if (same(s(m, "driverGuid"), driverGuid) && same(s(m, "groupGuid"), groupGuid))
                return m;
        return null;
    }

    List<JsonObject> memberships(String driverGuid) {
        return store.where("memberships", m -> same(s(m, "driverGuid"), driverGuid));
    }

    List<JsonObject> members(String groupGuid) {
        return store.where("memberships", m -> same(s(m, "groupGuid"), groupGuid));
    }

    boolean isAdmin(String driverGuid, String groupGuid) {
        JsonObject m = membership(driverGuid, groupGuid);
        return m != null && (b(m, "admin") || b(m, "superAdmin"));
    }

    boolean isSuperAdmin(String driverGuid, String groupGuid) {
        JsonObject m = membership(driverGuid, groupGuid);
        return m != null && b(m, "superAdmin");
    }

    void requireSuperAdmin(String driverGuid, String groupGuid) {
        group(groupGuid);
        Api.refuseIf(!isSuperAdmin(driverGuid, groupGuid), "Only a super admin of the group can do this.");
    }

    // endregion

    // region reply shapes

    String pictureUrl(int pictureId) {
        return pictureId > 0 && store.pictures.containsKey(pictureId)
                ? s(store.settings, "baseUrl") + "pictures/" + pictureId : null;
    }

    /** A driver as the app reads it; groupGuid (may be null) picks the group-specific fields. */
    JsonObject driverView(JsonObject driver) {
        return driverView(driver, null);
    }

    JsonObject driverView(JsonObject driver, String groupGuid) {
        if (driver == null)
            return null;
        JsonObject view = driver.deepCopy();
        String driverGuid = s(driver, "driverGuid");
        List<JsonObject> groups = memberships(driverGuid);
        JsonArray groupGuids = new JsonArray();
        boolean admin = false, superAdmin = false;
        for (JsonObject m : groups) {
            groupGuids.add(s(m, "groupGuid"));
            admin |= b(m, "admin") || b(m, "superAdmin");
            superAdmin |= b(m, "superAdmin");
        }
        JsonObject m = groupGuid != null ? membership(driverGuid, groupGuid) : groups.isEmpty() ? null : groups.get(0);
        JsonObject group = m == null ? null : store.find("groups", "groupGuid", s(m, "groupGuid"));
        view.add("groupGuids", groupGuids);
        view.addProperty("admin", admin);
        view.addProperty("groupSuperAdmin", groupGuid != null ? m != null && b(m, "superAdmin") : superAdmin);
        view.addProperty("groupDriverId", m == null ? null : s(m, "groupDriverId"));
        view.addProperty("groupName", group == null ? null : s(group, "groupName"));
        view.addProperty("imageUrl", pictureUrl(i(driver, "pictureId")));
        view.remove("versionCode");
        return view;
    }

    /** A group as the app reads it, with the rights the driver (may be null) has in it. */
    JsonObject groupView(JsonObject group, String driverGuid) {
        JsonObject view = new JsonObject();
        for (String key : new String[]{"groupGuid", "groupName", "priceGroupGuid", "pictureId", "useWallet", "useBooking", "saveRoute"})
            view.add(key, group.get(key));
        view.addProperty("imageUrl", pictureUrl(i(group, "pictureId")));
        JsonObject m = driverGuid == null ? null : membership(driverGuid, s(group, "groupGuid"));
        view.addProperty("admin", m != null && (b(m, "admin") || b(m, "superAdmin")));
        view.addProperty("superAdmin", m != null && b(m, "superAdmin"));
        return view;
    }

    // endregion

    // region wallet, Pusher

    /** Adds (or with a negative amount takes) money to a driver's wallet; returns the new balance. */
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

    // endregion

    // region filters

    int pageSize() {
        return Math.max(1, i(store.settings, "pageSize"));
    }

    /** Whether a date lies in the whole days from..to (either bound may be null). */
    static boolean inDays(Date date, Date from, Date to) {
        if (date == null)
            return from == null && to == null;
        if (from != null && date.before(startOfDay(from)))
            return false;
        return to == null || date.before(startOfNextDay(to));
    }

    static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    static Date startOfNextDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startOfDay(date));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /** A blank query matches everything; otherwise any field containing it, ignoring case. */
    static boolean matches(String query, String... fields) {
        if (query == null || query.isBlank())
            return true;
        String q = query.trim().toLowerCase(Locale.ROOT);
        for (String field : fields)
            if (field != null && field.toLowerCase(Locale.ROOT).contains(q))
                return true;
        return false;
    }

    // endregion
}

package tmsstub;

import static tmsstub.Store.b;
import static tmsstub.Store.d;
import static tmsstub.Store.i;
import static tmsstub.Store.s;
import static tmsstub.Store.same;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Groups, their members and admins: the driver's groups, all groups, the paged member list,
 * finding drivers by phone or id, adding and removing members, driver ids and group admins.
 */
final class MemberArea extends Area {

    MemberArea(Store store, PusherServer pusher) {
        super(store, pusher);
    }

    @Override
    void register(Api api) {
        api.on("Tms/GetGroupByDriver", r -> {
            String driverGuid = r.uuid("driverGuid");
            return memberships(driverGuid).stream()
                    .map(m -> store.find("groups", "groupGuid", s(m, "groupGuid")))
                    .filter(g -> g != null).map(g -> groupView(g, driverGuid)).collect(Collectors.toList());
        });
        api.on("Tms/GetAllGroups", r -> store.table("groups").stream().map(g -> groupView(g, null)).collect(Collectors.toList()));
        api.on("Tms/GetDrivers", this::getDrivers);
        api.on("Tms/GetDriverByPhoneNo", r -> driverView(store.find("drivers", "phoneNo", r.text("phoneNo", "").trim())));
        api.on("Tms/GetDriverByDriverId", r -> driverView(findByDriverId(r.text("driverId", "").trim())));
        api.on("Tms/AddDriverToGroup", this::addDriverToGroup);
        api.on("Tms/RemoveDriverFromGroup", this::removeDriverFromGroup);
        api.on("Tms/SetGroupDriverId", this::setGroupDriverId);
        api.on("Tms/SetDriverId", this::setDriverId);
        api.on("Tms/GetGroupAdmin", this::getGroupAdmin);
        api.on("Tms/AssignAdminToGroup", this::assignAdminToGroup);
        api.on("Tms/RemoveAdminFromGroup", this::removeAdminFromGroup);
    }

    /** The id as typed, or with the setting's prefix in front (the app shows ids without it). */
    private JsonObject findByDriverId(String driverId) {
        if (driverId.isEmpty())
            return null;
        JsonObject driver = store.find("drivers", "driverId", driverId);
        return driver != null ? driver : store.find("drivers", "driverId", prefix() + driverId);
    }

    private String prefix() {
        return s(store.setting("tmsSetting"), "preFixDriverId", "");
    }

    /** Members of a group: search by id, group id, phone or name; sort 1 name, 2 driver id, 3 phone, 4 wallet. */
    private Object getDrivers(Api.Request r) {
        JsonObject dto = r.json();
        String groupGuid = s(dto, "groupGuid");
        group(groupGuid);
        String query = s(dto, "searchQuery");
        Comparator<JsonObject> order;
        switch (i(dto, "sortId")) {
            case 1: order = Comparator.comparing(v -> s(v, "name", "").toLowerCase()); break;
            case 3: order = Comparator.comparing(v -> s(v, "phoneNo", "")); break;
            case 4: order = Comparator.comparingDouble(v -> d(v, "walletAmount")); break;
            default: order = Comparator.comparing(v -> s(v, "driverId", "")); break;
        }
        List<JsonObject> rows = members(groupGuid).stream()
                .map(m -> driverView(store.find("drivers", "driverGuid", s(m, "driverGuid")), groupGuid))
                .filter(v -> v != null)
                .filter(v -> matches(query, s(v, "driverId"), s(v, "groupDriverId"), s(v, "phoneNo"), s(v, "name")))
                .sorted(order).collect(Collectors.toList());
        return Api.page(rows, i(dto, "pageIndex"), pageSize());
    }

    private Object addDriverToGroup(Api.Request r) {
        JsonObject driver = driver(r.uuid("driverGuid"));
        String groupGuid = s(group(r.uuid("groupGuid")), "groupGuid");
        Api.refuseIf(membership(s(driver, "driverGuid"), groupGuid) != null, s(driver, "name") + " is already a member of this group.");
        String groupDriverId = r.text("groupDriverId", "").trim();
        checkGroupDriverId(groupGuid, groupDriverId, null);
        JsonObject m = new JsonObject();
        m.addProperty("driverGuid", s(driver, "driverGuid"));
        m.addProperty("groupGuid", groupGuid);
        m.addProperty("groupDriverId", groupDriverId);
        m.addProperty("admin", false);
        m.addProperty("superAdmin", false);
        store.table("memberships").add(m);
        return Api.ok(null, s(driver, "name") + " was added to the group.");
    }

    private Object removeDriverFromGroup(Api.Request r) {
        String driverGuid = r.uuid("driverGuid");
        String groupGuid = r.uuid("groupGuid");
        JsonObject m = membership(driverGuid, groupGuid);
        Api.refuseIf(m == null, "The driver is not a member of this group.");
        Api.refuseIf(b(m, "superAdmin") && superAdmins(groupGuid) == 1, "The group's only super admin cannot be removed.");
        store.table("memberships").remove(m);
        return Api.ok(null, "The driver was removed from the group.");
    }

    private void checkGroupDriverId(String groupGuid, String groupDriverId, String driverGuid) {
        if (groupDriverId.isEmpty())
            return;
        for (JsonObject m : members(groupGuid))
            Api.refuseIf(groupDriverId.equalsIgnoreCase(s(m, "groupDriverId")) && !same(s(m, "driverGuid"), driverGuid),
                    "Group driver id " + groupDriverId + " is already used in this group.");
    }

    private Object setGroupDriverId(Api.Request r) {
        String driverGuid = r.uuid("driverGuid");
        String groupGuid = r.uuid("groupGuid");
        JsonObject m = membership(driverGuid, groupGuid);
        Api.refuseIf(m == null, "The driver is not a member of this group.");
        String groupDriverId = r.text("groupDriverId", "").trim();
        Api.refuseIf(groupDriverId.isEmpty(), "Group driver id is required.");
        checkGroupDriverId(groupGuid, groupDriverId, driverGuid);
        m.addProperty("groupDriverId", groupDriverId);
        return Api.ok(null, "Group driver id saved.");
    }

    /** The app sends the id without the setting's prefix; it is stored with it. */
    private Object setDriverId(Api.Request r) {
        JsonObject driver = driver(r.uuid("driverGuid"));
        String value = r.text("driverId", "").trim();
        Api.refuseIf(value.isEmpty(), "Driver id is required.");
        String driverId = value.startsWith(prefix()) ? value : prefix() + value;
        JsonObject other = store.find("drivers", "driverId", driverId);
        Api.refuseIf(other != null && other != driver, "Driver id " + driverId + " is already used.");
        driver.addProperty("driverId", driverId);
        return Api.ok(null, "Driver id saved.");
    }

    // region admins

    private int superAdmins(String groupGuid) {
        return (int) members(groupGuid).stream().filter(m -> b(m, "superAdmin")).count();
    }

    private Object getGroupAdmin(Api.Request r) {
        String groupGuid = s(group(r.uuid("groupGuid")), "groupGuid");
        return members(groupGuid).stream().filter(m -> b(m, "admin") || b(m, "superAdmin"))
                .map(m -> driverView(store.find("drivers", "driverGuid", s(m, "driverGuid")), groupGuid))
                .filter(v -> v != null).collect(Collectors.toList());
    }

    /** Makes a driver an admin (or super admin) of the group, adding them as a member if needed. */
    private Object assignAdminToGroup(Api.Request r) {
        JsonObject driver = driver(r.uuid("driverGuid"));
        String groupGuid = s(group(r.uuid("groupGuid")), "groupGuid");
        boolean superAdmin = r.flag("isSuperAdmin");
        JsonObject m = membership(s(driver, "driverGuid"), groupGuid);
        Api.refuseIf(m != null && b(m, "admin") && b(m, "superAdmin") == superAdmin, s(driver, "name") + " is already an admin of this group.");
        Api.refuseIf(m != null && b(m, "superAdmin") && !superAdmin && superAdmins(groupGuid) == 1, "The group's only super admin cannot be made a plain admin.");
        if (m == null) {
            m = new JsonObject();
            m.addProperty("driverGuid", s(driver, "driverGuid"));
            m.addProperty("groupGuid", groupGuid);
            m.addProperty("groupDriverId", "");
            store.table("memberships").add(m);
        }
        m.addProperty("admin", true);
        m.addProperty("superAdmin", superAdmin);
        return Api.ok(null, s(driver, "name") + " is now " + (superAdmin ? "a super admin." : "an admin."));
    }

    private Object removeAdminFromGroup(Api.Request r) {
        String driverGuid = r.uuid("driverGuid");
        String groupGuid = r.uuid("groupGuid");
        JsonObject m = membership(driverGuid, groupGuid);
        Api.refuseIf(m == null || !(b(m, "admin") || b(m, "superAdmin")), "The driver is not an admin of this group.");
        Api.refuseIf(b(m, "superAdmin") && superAdmins(groupGuid) == 1, "The group's only super admin cannot be removed.");
        m.addProperty("admin", false);
        m.addProperty("superAdmin", false);
        return s(m, "driverGuid");
    }

    // endregion
}

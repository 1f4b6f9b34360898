// Part of the stand-in for the TMS server (see TmsServer): groups, members and admins.
package tmsstub;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/** Groups, their members (paged, by phone or id), driver ids and group admins. */
final class MemberArea extends Area {

    MemberArea(Store store, PusherServer pusher) {
        super(store, pusher);
    }

    @Override
    void register(Api api) {
        api.on("Tms/GetGroupByDriver", r -> memberships(r.text("driverGuid")).stream()
                .map(m -> groupView(group(s(m, "groupGuid")), r.text("driverGuid"))).toList());
        api.on("Tms/GetAllGroups", r -> store.table("groups").stream().map(g -> groupView(g, null)).toList());
        api.on("Tms/GetDrivers", this::getDrivers);
        api.on("Tms/GetDriverByPhoneNo", r -> driverView(store.find("drivers", "phoneNo", r.text("phoneNo"))));
        // The app shows driver ids without the setting's prefix; either form is found.
        api.on("Tms/GetDriverByDriverId", r -> driverView(store.find("drivers", "driverId", withPrefix(r.text("driverId", "")))));
        api.on("Tms/AddDriverToGroup", this::addDriverToGroup);
        api.on("Tms/RemoveDriverFromGroup", r -> {
            JsonObject m = member(r);
            refuseIfLastSuperAdmin(m);
            store.table("memberships").remove(m);
            return Api.ok(null, "The driver was removed from the group.");
        });
        api.on("Tms/SetGroupDriverId", r -> {
            JsonObject m = member(r);
            checkGroupDriverId(s(m, "groupGuid"), r.text("groupDriverId", ""), m);
            m.addProperty("groupDriverId", r.text("groupDriverId", ""));
            return Api.ok(null, "Group driver id saved.");
        });
        api.on("Tms/SetDriverId", r -> {
            JsonObject driver = driver(r.text("driverGuid"));
            String driverId = withPrefix(r.text("driverId", ""));
            JsonObject other = store.find("drivers", "driverId", driverId);
            Api.refuseIf(other != null && other != driver, "Driver id " + driverId + " is already used.");
            driver.addProperty("driverId", driverId);
            return Api.ok(null, "Driver id saved.");
        });
        api.on("Tms/GetGroupAdmin", r -> members(s(group(r.text("groupGuid")), "groupGuid")).stream().filter(Area::isAdmin)
                .map(m -> driverView(memberDriver(m), s(m, "groupGuid"))).filter(Objects::nonNull).toList());
        api.on("Tms/AssignAdminToGroup", this::assignAdminToGroup);
        api.on("Tms/RemoveAdminFromGroup", r -> {
            JsonObject m = member(r);
            Api.refuseIf(!isAdmin(m), "The driver is not an admin of this group.");
            refuseIfLastSuperAdmin(m);
            m.addProperty("admin", false);
            m.addProperty("superAdmin", false);
            return s(m, "driverGuid");
        });
    }

    private String withPrefix(String driverId) {
        String prefix = s(store.setting("tmsSetting"), "preFixDriverId", "");
        return driverId.startsWith(prefix) ? driverId : prefix + driverId;
    }

    /** The membership named by the request's driverGuid and groupGuid. */
    private JsonObject member(Api.Request r) {
        JsonObject m = membership(r.text("driverGuid"), r.text("groupGuid"));
        Api.refuseIf(m == null, "The driver is not a member of this group.");
        return m;
    }

    private void refuseIfLastSuperAdmin(JsonObject m) {
        long superAdmins = members(s(m, "groupGuid")).stream().filter(o -> b(o, "superAdmin")).count();
        Api.refuseIf(b(m, "superAdmin") && superAdmins == 1, "The group's only super admin cannot be removed.");
    }

    /** Refuses a group driver id that another member of the group has. */
    private void checkGroupDriverId(String groupGuid, String groupDriverId, JsonObject self) {
        for (JsonObject other : members(groupGuid))
            Api.refuseIf(!groupDriverId.isEmpty() && other != self && groupDriverId.equalsIgnoreCase(s(other, "groupDriverId")),
                    "Group driver id " + groupDriverId + " is already used in this group.");
    }

    /** Members found by id, group id, phone or name; sortId 1 name, 2 driver id, 3 phone, 4 wallet. */
    private Object getDrivers(Api.Request r) {
        JsonObject dto = r.json();
        String groupGuid = s(group(s(dto, "groupGuid")), "groupGuid");
        Comparator<JsonObject> order;
        switch (i(dto, "sortId")) {
            case 1: order = Comparator.comparing(v -> s(v, "name", "").toLowerCase()); break;
            case 3: order = Comparator.comparing(v -> s(v, "phoneNo", "")); break;
            case 4: order = Comparator.comparingDouble(v -> d(v, "walletAmount")); break;
            default: order = Comparator.comparing(v -> s(v, "driverId", "")); break;
        }
        List<JsonObject> rows = members(groupGuid).stream()
                .map(m -> driverView(memberDriver(m), groupGuid))
                .filter(v -> v != null && matches(s(dto, "searchQuery"), s(v, "driverId"), s(v, "groupDriverId"), s(v, "phoneNo"), s(v, "name")))
                .sorted(order).toList();
        return page(rows, dto);
    }

    private JsonObject addMember(JsonObject driver, String groupGuid) {
        JsonObject m = new JsonObject();
        m.addProperty("driverGuid", s(driver, "driverGuid"));
        m.addProperty("groupGuid", groupGuid);
        m.addProperty("groupDriverId", "");
        store.table("memberships").add(m);
        return m;
    }

    private Object addDriverToGroup(Api.Request r) {
        JsonObject driver = driver(r.text("driverGuid"));
        String groupGuid = s(group(r.text("groupGuid")), "groupGuid");
        Api.refuseIf(membership(s(driver, "driverGuid"), groupGuid) != null, s(driver, "name") + " is already a member of this group.");
        checkGroupDriverId(groupGuid, r.text("groupDriverId", ""), null);
        addMember(driver, groupGuid).addProperty("groupDriverId", r.text("groupDriverId", ""));
        return Api.ok(null, s(driver, "name") + " was added to the group.");
    }

    /** Makes a driver an admin (or super admin) of the group, adding them as a member if needed. */
    private Object assignAdminToGroup(Api.Request r) {
        JsonObject driver = driver(r.text("driverGuid"));
        String groupGuid = s(group(r.text("groupGuid")), "groupGuid");
        boolean superAdmin = r.flag("isSuperAdmin");
        JsonObject m = membership(s(driver, "driverGuid"), groupGuid);
        if (m == null)
            m = addMember(driver, groupGuid);
        if (!superAdmin)
            refuseIfLastSuperAdmin(m);
        m.addProperty("admin", true);
        m.addProperty("superAdmin", superAdmin);
        return Api.ok(null, s(driver, "name") + " is now " + (superAdmin ? "a super admin." : "an admin."));
    }
}

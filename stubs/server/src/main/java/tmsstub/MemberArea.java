// Part of the stand-in for the TMS server (see TmsServer): groups, members and admins.
package tmsstub;

import com.google.gson.JsonObject;

import java.util.Comparator;

final class MemberArea extends Area {

    @Override
    void register(Api api) {
        api.on("Tms/GetGroupByDriver", r -> memberships(r.text("driverGuid")).stream()
                .map(m -> groupView(group(s(m, "groupGuid")), r.text("driverGuid"))).toList());
        api.on("Tms/GetAllGroups", r -> store.table("groups").stream().map(g -> groupView(g, null)).toList());
        api.on("Tms/GetDrivers", this::getDrivers);
        api.on("Tms/GetDriverByPhoneNo", r -> driverView(store.find("drivers", "phoneNo", r.text("phoneNo")), null));
        // The app shows driver ids without the setting's prefix; either form is found.
        api.on("Tms/GetDriverByDriverId", r -> driverView(store.find("drivers", "driverId", withPrefix(r.text("driverId"))), null));
        api.on("Tms/AddDriverToGroup", r -> {
            Api.refuseIf(member(r) != null, "The driver is already a member of this group.");
            checkGroupDriverId(r.text("groupGuid"), r.text("groupDriverId"), null);
            store.table("memberships").add(row("driverGuid", r.text("driverGuid"), "groupGuid", r.text("groupGuid"), "groupDriverId", r.text("groupDriverId")));
            return null;
        });
        api.on("Tms/RemoveDriverFromGroup", r -> {
            JsonObject m = member(r);
            refuseIfLastSuperAdmin(m);
            store.table("memberships").remove(m);
            return null;
        });
        api.on("Tms/SetGroupDriverId", r -> {
            JsonObject m = member(r);
            checkGroupDriverId(s(m, "groupGuid"), r.text("groupDriverId"), m);
            m.addProperty("groupDriverId", r.text("groupDriverId"));
            return null;
        });
        api.on("Tms/SetDriverId", r -> {
            JsonObject driver = driver(r.text("driverGuid"));
            String driverId = withPrefix(r.text("driverId"));
            JsonObject other = store.find("drivers", "driverId", driverId);
            Api.refuseIf(other != null && other != driver, "Driver id " + driverId + " is already used.");
            driver.addProperty("driverId", driverId);
            return null;
        });
        api.on("Tms/GetGroupAdmin", r -> members(r.text("groupGuid")).stream().filter(Area::isAdmin)
                .map(m -> driverView(memberDriver(m), s(m, "groupGuid"))).toList());
        api.on("Tms/AssignAdminToGroup", this::assignAdminToGroup);
        api.on("Tms/RemoveAdminFromGroup", r -> {
            JsonObject m = member(r);
            refuseIfLastSuperAdmin(m);
            m.addProperty("admin", false);
            m.addProperty("superAdmin", false);
            return s(m, "driverGuid");
        });
    }

    private String withPrefix(String driverId) {
        String prefix = s(store.setting("tmsSetting"), "preFixDriverId");
        return driverId.startsWith(prefix) ? driverId : prefix + driverId;
    }

    private static JsonObject member(Api.Request r) {
        return membership(r.text("driverGuid"), r.text("groupGuid"));
    }

    private static void refuseIfLastSuperAdmin(JsonObject m) {
        long superAdmins = members(s(m, "groupGuid")).stream().filter(o -> b(o, "superAdmin")).count();
        Api.refuseIf(b(m, "superAdmin") && superAdmins == 1, "The group's only super admin cannot be removed.");
    }

    private static void checkGroupDriverId(String groupGuid, String groupDriverId, JsonObject self) {
        for (JsonObject other : members(groupGuid))
            Api.refuseIf(!groupDriverId.isEmpty() && other != self && groupDriverId.equalsIgnoreCase(s(other, "groupDriverId")),
                    "Group driver id " + groupDriverId + " is already used in this group.");
    }

    /** Members found by id, group id, phone or name; sortId 1 name, 2 driver id, 3 phone, 4 wallet. */
    private Object getDrivers(Api.Request r) {
        JsonObject dto = r.json();
        String groupGuid = s(dto, "groupGuid");
        Comparator<JsonObject> order = switch (i(dto, "sortId")) {
            case 1 -> Comparator.comparing(v -> String.valueOf(s(v, "name")).toLowerCase());
            case 3 -> Comparator.comparing(v -> String.valueOf(s(v, "phoneNo")));
            case 4 -> Comparator.comparingDouble(v -> d(v, "walletAmount"));
            default -> Comparator.comparing(v -> String.valueOf(s(v, "driverId")));
        };
        return page(members(groupGuid).stream()
                .map(m -> driverView(memberDriver(m), groupGuid))
                .filter(v -> matches(s(dto, "searchQuery"), s(v, "driverId"), s(v, "groupDriverId"), s(v, "phoneNo"), s(v, "name")))
                .sorted(order).toList(), dto);
    }

    private Object assignAdminToGroup(Api.Request r) {
        JsonObject m = member(r);
        if (m == null) {
            m = row("driverGuid", r.text("driverGuid"), "groupGuid", r.text("groupGuid"), "groupDriverId", "");
            store.table("memberships").add(m);
        }
        if (!r.flag("isSuperAdmin"))
            refuseIfLastSuperAdmin(m);
        m.addProperty("admin", true);
        m.addProperty("superAdmin", r.flag("isSuperAdmin"));
        return null;
    }
}

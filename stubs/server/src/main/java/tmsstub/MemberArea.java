// TMS server stand-in: groups, members and admins.
package tmsstub;

import com.google.gson.JsonObject;

import java.util.Comparator;

final class MemberArea extends Area {

    @Override
    void register() {
        on("Tms/GetGroupByDriver", q -> memberships(s(q, "driverGuid")).stream()
                .map(m -> groupView(get("groups", "groupGuid", s(m, "groupGuid")), s(q, "driverGuid"))).toList());
        on("Tms/GetAllGroups", q -> table("groups").stream().map(g -> groupView(g, null)).toList());
        on("Tms/GetDrivers", MemberArea::getDrivers);
        on("Tms/GetDriverByPhoneNo", q -> driverView(find("drivers", "phoneNo", s(q, "phoneNo")), null));
        on("Tms/GetDriverByDriverId", q -> driverView(find("drivers", "driverId", withPrefix(s(q, "driverId"))), null));
        on("Tms/AddDriverToGroup", q -> {
            refuseIf(member(q) != null, "Already a member of this group.");
            return table("memberships").add(q);
        });
        on("Tms/RemoveDriverFromGroup", q -> table("memberships").remove(member(q)));
        on("Tms/SetGroupDriverId", q -> {
            member(q).addProperty("groupDriverId", s(q, "groupDriverId"));
            return null;
        });
        on("Tms/SetDriverId", q -> {
            JsonObject driver = driver(q);
            String driverId = withPrefix(s(q, "driverId"));
            JsonObject other = find("drivers", "driverId", driverId);
            refuseIf(other != null && other != driver, "Driver id " + driverId + " is already used.");
            driver.addProperty("driverId", driverId);
            return null;
        });
        on("Tms/GetGroupAdmin", q -> members(s(q, "groupGuid")).stream().filter(Area::isAdmin)
                .map(m -> driverView(driver(m), s(m, "groupGuid"))).toList());
        on("Tms/AssignAdminToGroup", q -> {
            JsonObject m = member(q);
            if (m == null)
                table("memberships").add(m = q);
            m.addProperty("admin", true);
            m.addProperty("superAdmin", b(q, "isSuperAdmin"));
            return null;
        });
        on("Tms/RemoveAdminFromGroup", q -> {
            JsonObject m = member(q);
            m.addProperty("admin", false);
            m.addProperty("superAdmin", false);
            return s(m, "driverGuid");
        });
    }

    private static String withPrefix(String driverId) {
        String prefix = s(setting("tmsSetting"), "preFixDriverId");
        return driverId.startsWith(prefix) ? driverId : prefix + driverId;
    }

    private static JsonObject member(JsonObject q) {
        return membership(s(q, "driverGuid"), s(q, "groupGuid"));
    }

    private static Object getDrivers(JsonObject dto) {
        String groupGuid = s(dto, "groupGuid");
        int sort = i(dto, "sortId");
        Comparator<JsonObject> order = sort == 4 ? Comparator.comparingDouble(v -> d(v, "walletAmount"))
                : Comparator.comparing(v -> String.valueOf(s(v, sort == 1 ? "name" : sort == 3 ? "phoneNo" : "driverId")).toLowerCase());
        return page(members(groupGuid).stream()
                .map(m -> driverView(driver(m), groupGuid))
                .filter(v -> matches(s(dto, "searchQuery"), s(v, "driverId"), s(v, "groupDriverId"), s(v, "phoneNo"), s(v, "name")))
                .sorted(order).toList(), dto);
    }
}

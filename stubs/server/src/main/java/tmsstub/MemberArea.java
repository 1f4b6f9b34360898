// TMS server stand-in: groups, members, admins, driver locations, places, fuel prices and directions.
package tmsstub;

import com.google.gson.JsonObject;

import java.util.*;

final class MemberArea extends Area {

    @Override
    void register() {
        on("GetGroupByDriver", q -> memberships(s(q, "driverGuid")).stream()
                .map(m -> groupView(get("groups", "groupGuid", m), s(q, "driverGuid"))).toList());
        on("GetAllGroups", q -> table("groups").stream().map(g -> groupView(g, null)).toList());
        on("GetDrivers", MemberArea::getDrivers);
        on("GetDriverByPhoneNo", q -> driverView(find("drivers", "phoneNo", s(q, "phoneNo")), null));
        on("GetDriverByDriverId", q -> driverView(find("drivers", "driverId", withPrefix(s(q, "driverId"))), null));
        on("AddDriverToGroup", q -> {
            refuseIf(member(q) != null, "Already a member of this group.");
            return table("memberships").add(q);
        });
        on("RemoveDriverFromGroup", q -> table("memberships").remove(member(q)));
        act("SetGroupDriverId", q -> set(Objects.requireNonNull(member(q)), "groupDriverId", s(q, "groupDriverId")));
        act("SetDriverId", q -> {
            String driverId = withPrefix(s(q, "driverId"));
            JsonObject other = find("drivers", "driverId", driverId);
            refuseIf(other != null && other != driver(q), "Driver id " + driverId + " is already used.");
            set(driver(q), "driverId", driverId);
        });
        on("GetGroupAdmin", q -> members(s(q, "groupGuid")).stream().filter(Area::isAdmin)
                .map(m -> driverView(driver(m), s(m, "groupGuid"))).toList());
        act("AssignAdminToGroup", q -> {
            JsonObject m = member(q);
            if (m == null)
                table("memberships").add(m = q);
            set(m, "admin", true, "superAdmin", b(q, "isSuperAdmin"));
        });
        on("RemoveAdminFromGroup", q -> s(set(Objects.requireNonNull(member(q)), "admin", false, "superAdmin", false), "driverGuid"));
        on("GetAllDriver", q -> memberships(s(get("drivers", "userId", q), "driverGuid")).stream().flatMap(m -> members(s(m, "groupGuid")).stream())
                .map(Area::driver).distinct().map(d -> driverView(d, null)).toList());
        on("EnableDisableLocationShare", q -> driverView(set(get("drivers", "userId", q), "allowLocation", b(q, "enable")), null));
        act("UpdateLocation", q -> set(get("drivers", "userId", q), "latitude", q.get("latitude"), "longitude", q.get("longitude"),
                "locationBearing", q.get("locationBearing"), "online", true, "lastLocationTime", now(true), "lastOnlineTime", now(true)));
        on("GetAllTmsLocations", q -> table("tmsLocations"));
        on("AddTmsLocation", place -> table("tmsLocations").add(place));
        on("EditTmsLocation", place -> replace("tmsLocations", place, "tmsLocationGuid"));
        on("GetFuelPrices", q -> table("fuelPrices"));
        // Unlike the Google Directions API, this route reads only origin and destination as
        // "lat,lng" pairs and ignores the key, mode and waypoints; an address where a coordinate
        // should be makes parseDouble throw, so the reply is a 500 rather than a geocoded route.
        // The answer has one route with one leg holding one straight step, and no distances,
        // durations, addresses or overview_polyline.
        routes.put("maps/api/directions/json", q -> directions((s(q, "origin") + "," + s(q, "destination")).split(",")));
    }

    private static JsonObject member(JsonObject q) {
        return membership(s(q, "driverGuid"), s(q, "groupGuid"));
    }

    private static JsonObject groupView(JsonObject group, String driverGuid) {
        JsonObject m = membership(driverGuid, s(group, "groupGuid"));
        return set(withImage(group), "commissionPercent", null, "admin", isAdmin(m), "superAdmin", b(m, "superAdmin"));
    }

    private static Object getDrivers(JsonObject dto) {
        int sort = i(dto, "sortId");
        Comparator<JsonObject> order = sort == 4 ? Comparator.comparingDouble(v -> d(v, "walletAmount"))
                : Comparator.comparing(v -> String.valueOf(s(v, sort == 1 ? "name" : sort == 3 ? "phoneNo" : "driverId")).toLowerCase());
        return page(members(s(dto, "groupGuid")).stream()
                .map(m -> driverView(driver(m), s(dto, "groupGuid")))
                .filter(v -> matches(v, s(dto, "searchQuery"), "driverId", "groupDriverId", "phoneNo", "name"))
                .sorted(order).toList(), dto);
    }

    /** A straight route as an encoded polyline. */
    private static Raw directions(String[] latLngs) {
        StringBuilder points = new StringBuilder();
        for (int k = 0; k < 4; k++) {
            long v = Math.round(Double.parseDouble(latLngs[k]) * 1e5) - (k < 2 ? 0 : Math.round(Double.parseDouble(latLngs[k - 2]) * 1e5));
            v = v < 0 ? ~(v << 1) : v << 1;
            while (v >= 0x20) {
                points.append((char) ((0x20 | (v & 0x1f)) + 63));
                v >>= 5;
            }
            points.append((char) (v + 63));
        }
        JsonObject steps = row("steps", List.of(row("polyline", row("points", points.toString()))));
        return reply(row("status", "OK", "routes", List.of(row("legs", List.of(steps)))));
    }
}

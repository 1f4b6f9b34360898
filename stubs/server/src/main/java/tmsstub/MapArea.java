// TMS server stand-in: driver locations, places, fuel prices and directions.
package tmsstub;

import com.google.gson.JsonObject;

import java.util.List;

final class MapArea extends Area {

    @Override
    void register() {
        on("Tms/GetAllDriver", q -> {
            List<String> groups = memberships(s(byUserId(q), "driverGuid")).stream().map(m -> s(m, "groupGuid")).toList();
            return table("drivers").stream().filter(d -> memberships(s(d, "driverGuid")).stream().anyMatch(m -> groups.contains(s(m, "groupGuid"))))
                    .map(d -> driverView(d, null)).toList();
        });
        on("Tms/EnableDisableLocationShare", q -> {
            JsonObject driver = byUserId(q);
            driver.addProperty("allowLocation", b(q, "enable"));
            return driverView(driver, null);
        });
        on("Tms/UpdateLocation", q -> {
            JsonObject driver = byUserId(q);
            for (String key : new String[]{"latitude", "longitude", "locationBearing"})
                driver.add(key, q.get(key));
            driver.addProperty("online", true);
            driver.addProperty("lastLocationTime", now(true));
            driver.addProperty("lastOnlineTime", now(true));
            return null;
        });
        on("Tms/GetAllTmsLocations", q -> table("tmsLocations"));
        on("Tms/AddTmsLocation", place -> table("tmsLocations").add(place));
        on("Tms/EditTmsLocation", place -> replace("tmsLocations", place, "tmsLocationGuid"));
        on("Tms/GetFuelPrices", q -> table("fuelPrices"));
        on("maps/api/directions/json", q -> directions(point(s(q, "origin")), point(s(q, "destination"))));
    }

    private static JsonObject byUserId(JsonObject q) {
        return get("drivers", "userId", s(q, "userId"));
    }

    private static double[] point(String text) {
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    private static Raw directions(double[] from, double[] to) {
        long[] values = {Math.round(from[0] * 1e5), Math.round(from[1] * 1e5), 0, 0};
        values[2] = Math.round(to[0] * 1e5) - values[0];
        values[3] = Math.round(to[1] * 1e5) - values[1];
        StringBuilder points = new StringBuilder();
        for (long value : values) {
            long v = value < 0 ? ~(value << 1) : value << 1;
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

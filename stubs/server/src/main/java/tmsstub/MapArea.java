// Part of the stand-in for the TMS server (see TmsServer): driver locations, places, fuel prices and directions.
package tmsstub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

final class MapArea extends Area {

    @Override
    void register(Api api) {
        // The drivers who share a group with the user, the user included.
        api.on("Tms/GetAllDriver", r -> {
            JsonObject user = byUserId(r);
            List<String> groups = memberships(s(user, "driverGuid")).stream().map(m -> s(m, "groupGuid")).toList();
            return store.table("drivers").stream()
                    .filter(d -> d == user || memberships(s(d, "driverGuid")).stream().anyMatch(m -> groups.contains(s(m, "groupGuid"))))
                    .map(d -> driverView(d, null)).toList();
        });
        api.on("Tms/EnableDisableLocationShare", r -> {
            JsonObject driver = byUserId(r);
            driver.addProperty("allowLocation", r.flag("enable"));
            return driverView(driver, null);
        });
        api.on("Tms/UpdateLocation", r -> {
            JsonObject driver = byUserId(r);
            String now = Api.formatDate(new Date(), true);
            for (String key : new String[]{"latitude", "longitude", "locationBearing"})
                driver.addProperty(key, r.text(key));
            driver.addProperty("lastLocationTime", now);
            driver.addProperty("online", true);
            driver.addProperty("lastOnlineTime", now);
            return null;
        });
        api.on("Tms/GetAllTmsLocations", r -> store.table("tmsLocations"));
        api.on("Tms/AddTmsLocation", r -> {
            store.table("tmsLocations").add(r.json());
            return null;
        });
        api.on("Tms/EditTmsLocation", r -> {
            JsonObject place = r.json();
            store.replace("tmsLocations", store.get("tmsLocations", "tmsLocationGuid", s(place, "tmsLocationGuid")), place);
            return null;
        });
        api.on("Tms/GetFuelPrices", r -> store.table("fuelPrices"));
        api.on("maps/api/directions/json", this::directions);
    }

    private static JsonObject byUserId(Api.Request r) {
        return store.get("drivers", "userId", r.text("userId"));
    }

    /** A Directions document whose one route runs straight from origin to destination (none for one point). */
    private Object directions(Api.Request r) {
        double[] from = point(r.text("origin"));
        double[] to = point(r.text("destination"));
        String json = from[0] == to[0] && from[1] == to[1] ? "{\"status\": \"ZERO_RESULTS\", \"routes\": []}"
                : "{\"status\": \"OK\", \"routes\": [{\"legs\": [{\"steps\": [{\"polyline\": {\"points\": "
                + Api.GSON.toJson(encode(from, to)) + "}}]}]}]}";
        return new Api.Raw(Api.JSON, json.getBytes(StandardCharsets.UTF_8));
    }

    private static double[] point(String text) {
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    private static String encode(double[] from, double[] to) {
        long[] values = {Math.round(from[0] * 1e5), Math.round(from[1] * 1e5), 0, 0};
        values[2] = Math.round(to[0] * 1e5) - values[0];
        values[3] = Math.round(to[1] * 1e5) - values[1];
        StringBuilder out = new StringBuilder();
        for (long value : values) {
            long v = value < 0 ? ~(value << 1) : value << 1;
            while (v >= 0x20) {
                out.append((char) ((0x20 | (v & 0x1f)) + 63));
                v >>= 5;
            }
            out.append((char) (v + 63));
        }
        return out.toString();
    }
}

// Part of the stand-in for the TMS server (see TmsServer): driver locations, places, fuel prices and directions.
package tmsstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

/** The fleet map (drivers' locations and state), places, fuel prices and a route. */
final class MapArea extends Area {

    MapArea(Store store, PusherServer pusher) {
        super(store, pusher);
    }

    @Override
    void register(Api api) {
        api.on("Tms/GetAllDriver", this::getAllDriver);
        api.on("Tms/EnableDisableLocationShare", r -> {
            JsonObject driver = byUserId(r);
            driver.addProperty("allowLocation", r.flag("enable"));
            return driverView(driver);
        });
        api.on("Tms/UpdateLocation", r -> {
            JsonObject driver = byUserId(r);
            driver.addProperty("latitude", r.text("latitude"));
            driver.addProperty("longitude", r.text("longitude"));
            driver.addProperty("locationBearing", r.text("locationBearing", "0"));
            driver.addProperty("lastLocationTime", Api.formatUtc(new Date()));
            driver.addProperty("online", true);
            driver.addProperty("lastOnlineTime", Api.formatUtc(new Date()));
            return Api.ok(null, "Location saved.");
        });
        api.on("Tms/GetAllTmsLocations", r -> store.table("tmsLocations"));
        api.on("Tms/AddTmsLocation", r -> saveLocation(r.json(), true));
        api.on("Tms/EditTmsLocation", r -> saveLocation(r.json(), false));
        api.on("Tms/GetFuelPrices", r -> store.table("fuelPrices"));
        api.on("maps/api/directions/json", this::directions);
    }

    private JsonObject byUserId(Api.Request r) {
        return store.get("drivers", "userId", r.text("userId"), "Driver not found.");
    }

    /** The drivers who share a group with the user, the user included. */
    private Object getAllDriver(Api.Request r) {
        JsonObject user = byUserId(r);
        List<String> groups = memberships(s(user, "driverGuid")).stream().map(m -> s(m, "groupGuid")).toList();
        return store.table("drivers").stream()
                .filter(d -> d == user || memberships(s(d, "driverGuid")).stream().anyMatch(m -> groups.contains(s(m, "groupGuid"))))
                .filter(d -> !r.flag("activeOnly") || b(d, "active"))
                .map(this::driverView).toList();
    }

    private Object saveLocation(JsonObject body, boolean isNew) {
        JsonObject place;
        if (isNew) {
            place = new JsonObject();
            place.addProperty("tmsLocationGuid", guid());
            store.table("tmsLocations").add(place);
        } else
            place = store.get("tmsLocations", "tmsLocationGuid", s(body, "tmsLocationGuid"), "Location not found.");
        for (String key : new String[]{"locationName", "latitude", "longitude"})
            place.add(key, body.get(key));
        return Api.ok(place, isNew ? "Location added." : "Location saved.");
    }

    /**
     * A Directions JSON document whose one route runs straight from origin to destination
     * (ZERO_RESULTS when they are the same point).
     */
    private Object directions(Api.Request r) {
        JsonObject reply = new JsonObject();
        JsonArray routes = new JsonArray();
        reply.add("routes", routes);
        double[] from = point(r.text("origin"));
        double[] to = point(r.text("destination"));
        if (from == null || to == null) {
            reply.addProperty("status", "INVALID_REQUEST");
        } else if (from[0] == to[0] && from[1] == to[1]) {
            reply.addProperty("status", "ZERO_RESULTS");
        } else {
            JsonObject polyline = new JsonObject();
            polyline.addProperty("points", encode(from, to));
            JsonObject step = new JsonObject();
            step.add("polyline", polyline);
            JsonObject leg = new JsonObject();
            leg.add("steps", new JsonArray());
            leg.getAsJsonArray("steps").add(step);
            JsonObject route = new JsonObject();
            route.add("legs", new JsonArray());
            route.getAsJsonArray("legs").add(leg);
            route.add("overview_polyline", polyline);
            routes.add(route);
            reply.addProperty("status", "OK");
        }
        return new Api.Raw(200, Api.JSON, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static double[] point(String text) {
        try {
            String[] parts = text.split(",");
            return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The straight line between two points in Google's encoded polyline format (1e-5 degrees). */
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

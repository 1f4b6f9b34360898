package tmsstub;

import static tmsstub.Store.b;
import static tmsstub.Store.blank;
import static tmsstub.Store.d;
import static tmsstub.Store.s;
import static tmsstub.Store.same;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * The fleet map and places: drivers with their last location and state, location sharing and
 * upload, named places, fuel prices, and a Directions-style route for the route check.
 */
final class MapArea extends Area {

    MapArea(Store store, PusherServer pusher) {
        super(store, pusher);
    }

    @Override
    void register(Api api) {
        api.on("Tms/GetAllDriver", this::getAllDriver);
        api.on("Tms/GetDriverByDistance", this::getDriverByDistance);
        api.on("Tms/EnableDisableLocationShare", r -> {
            JsonObject driver = store.get("drivers", "userId", r.text("userId"), "Driver not found.");
            driver.addProperty("allowLocation", r.flag("enable"));
            return driverView(driver);
        });
        api.on("Tms/UpdateLocation", this::updateLocation);
        api.on("Tms/UpdateDriverStatus", r -> {
            JsonObject driver = driver(r.uuid("driverGuid"));
            driver.addProperty("online", r.flag("online"));
            driver.addProperty("lastOnlineTime", Api.formatUtc(new Date()));
            return Api.ok(null, r.flag("online") ? "Online." : "Offline.");
        });
        api.on("Tms/GetAllTmsLocations", r -> store.table("tmsLocations"));
        api.on("Tms/AddTmsLocation", r -> saveLocation(r.json(), true));
        api.on("Tms/EditTmsLocation", r -> saveLocation(r.json(), false));
        api.on("Tms/GetFuelPrices", r -> store.table("fuelPrices"));
        api.on("maps/api/directions/json", this::directions);
    }

    /** The drivers who share a group with the user (the user included), with location and state. */
    private Object getAllDriver(Api.Request r) {
        JsonObject user = store.get("drivers", "userId", r.text("userId"), "Driver not found.");
        boolean activeOnly = r.flag("activeOnly");
        List<String> groups = memberships(s(user, "driverGuid")).stream().map(m -> s(m, "groupGuid")).collect(Collectors.toList());
        return store.table("drivers").stream()
                .filter(d -> d == user || memberships(s(d, "driverGuid")).stream().anyMatch(m -> groups.stream().anyMatch(g -> same(g, s(m, "groupGuid")))))
                .filter(d -> !activeOnly || b(d, "active"))
                .map(this::driverView).collect(Collectors.toList());
    }

    private Object getDriverByDistance(Api.Request r) {
        double lat = r.number("lat"), lon = r.number("lon"), km = r.number("km");
        return store.table("drivers").stream()
                .filter(d -> !blank(s(d, "latitude")) && b(d, "allowLocation"))
                .filter(d -> distanceKm(lat, lon, Double.parseDouble(s(d, "latitude")), Double.parseDouble(s(d, "longitude"))) <= km)
                .map(this::driverView).collect(Collectors.toList());
    }

    private Object updateLocation(Api.Request r) {
        JsonObject driver = store.get("drivers", "userId", r.text("userId"), "Driver not found.");
        String latitude = r.text("latitude"), longitude = r.text("longitude");
        try {
            Double.parseDouble(latitude);
            Double.parseDouble(longitude);
        } catch (RuntimeException e) {
            throw new Api.Refused("Latitude and longitude are required.");
        }
        driver.addProperty("latitude", latitude);
        driver.addProperty("longitude", longitude);
        driver.addProperty("locationBearing", r.text("locationBearing", "0"));
        driver.addProperty("lastLocationTime", Api.formatUtc(new Date()));
        driver.addProperty("online", true);
        driver.addProperty("lastOnlineTime", Api.formatUtc(new Date()));
        return Api.ok(null, "Location saved.");
    }

    private Object saveLocation(JsonObject body, boolean isNew) {
        String name = s(body, "locationName", "").trim();
        Api.refuseIf(name.isEmpty(), "Location name is required.");
        Api.refuseIf(Math.abs(d(body, "latitude")) > 90 || Math.abs(d(body, "longitude")) > 180
                || (d(body, "latitude") == 0 && d(body, "longitude") == 0), "Pick the location on the map.");
        JsonObject place;
        if (isNew) {
            place = new JsonObject();
            place.addProperty("tmsLocationGuid", Store.guid());
            store.table("tmsLocations").add(place);
        } else
            place = store.get("tmsLocations", "tmsLocationGuid", s(body, "tmsLocationGuid"), "Location not found.");
        for (JsonObject other : store.table("tmsLocations"))
            Api.refuseIf(other != place && name.equalsIgnoreCase(s(other, "locationName")), "A location named " + name + " already exists.");
        place.addProperty("locationName", name);
        place.addProperty("latitude", d(body, "latitude"));
        place.addProperty("longitude", d(body, "longitude"));
        return Api.ok(place, isNew ? "Location added." : "Location saved.");
    }

    // region directions

    /** A Directions JSON document with one route whose polyline joins origin and destination. */
    private Object directions(Api.Request r) {
        JsonObject reply = new JsonObject();
        reply.add("geocoded_waypoints", new JsonArray());
        reply.add("routes", new JsonArray());
        double[] origin = point(r.text("origin"));
        double[] destination = point(r.text("destination"));
        if (origin == null || destination == null) {
            reply.addProperty("status", "INVALID_REQUEST");
            reply.addProperty("error_message", "origin and destination must be lat,lng");
        } else if (origin[0] == destination[0] && origin[1] == destination[1]) {
            reply.addProperty("status", "ZERO_RESULTS");
        } else {
            int steps = 10;
            double[][] line = new double[steps + 1][];
            for (int k = 0; k <= steps; k++)
                line[k] = new double[]{origin[0] + (destination[0] - origin[0]) * k / steps, origin[1] + (destination[1] - origin[1]) * k / steps};
            String points = encode(line);
            double meters = distanceKm(origin[0], origin[1], destination[0], destination[1]) * 1000;
            long seconds = Math.round(meters / (25_000.0 / 3600)); // 25 km/h through town
            JsonObject step = new JsonObject();
            step.add("distance", measure(String.format(Locale.US, "%.1f km", meters / 1000), meters));
            step.add("duration", measure(Math.max(1, seconds / 60) + " mins", seconds));
            step.add("start_location", location(origin));
            step.add("end_location", location(destination));
            step.addProperty("html_instructions", "Head to the destination");
            step.add("polyline", polyline(points));
            step.addProperty("travel_mode", "DRIVING");
            JsonObject leg = new JsonObject();
            leg.add("distance", step.get("distance"));
            leg.add("duration", step.get("duration"));
            leg.addProperty("start_address", r.text("origin"));
            leg.addProperty("end_address", r.text("destination"));
            leg.add("start_location", location(origin));
            leg.add("end_location", location(destination));
            JsonArray stepList = new JsonArray();
            stepList.add(step);
            leg.add("steps", stepList);
            JsonObject route = new JsonObject();
            JsonObject bounds = new JsonObject();
            bounds.add("northeast", location(new double[]{Math.max(origin[0], destination[0]), Math.max(origin[1], destination[1])}));
            bounds.add("southwest", location(new double[]{Math.min(origin[0], destination[0]), Math.min(origin[1], destination[1])}));
            route.add("bounds", bounds);
            JsonArray legs = new JsonArray();
            legs.add(leg);
            route.add("legs", legs);
            route.add("overview_polyline", polyline(points));
            route.addProperty("summary", "Stand-in route");
            route.add("warnings", new JsonArray());
            route.add("waypoint_order", new JsonArray());
            reply.getAsJsonArray("routes").add(route);
            reply.addProperty("status", "OK");
        }
        return new Api.Raw(200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static double[] point(String text) {
        if (text == null)
            return null;
        String[] parts = text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject location(double[] point) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", point[0]);
        o.addProperty("lng", point[1]);
        return o;
    }

    private static JsonObject measure(String text, double value) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", Math.round(value));
        return o;
    }

    private static JsonObject polyline(String points) {
        JsonObject o = new JsonObject();
        o.addProperty("points", points);
        return o;
    }

    /** Google's encoded polyline format (1e5 precision). */
    static String encode(double[][] points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // endregion
}

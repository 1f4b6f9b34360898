// TMS server stand-in: base of the path areas: routing, replies, the seeded store, JSON helpers.
package tmsstub;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

abstract class Area {

    static final DateTimeFormatter DATES = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final Map<String, Function<JsonObject, Object>> routes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    static final Map<String, List<JsonObject>> tables = new TreeMap<>();
    static final Map<Integer, Raw> pictures = new TreeMap<>();
    static JsonObject seed;
    static PusherServer pusher;

    abstract void register();

    record Raw(String contentType, byte[] body) {
    }

    static void load() throws IOException {
        seed = JsonParser.parseReader(new InputStreamReader(Area.class.getResourceAsStream("/seed.json"), UTF_8)).getAsJsonObject();
        for (JsonElement color : seed.remove("pictureColors").getAsJsonArray()) {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            for (int k = 0; k < 96 * 96; k++)
                image.setRGB(k % 96, k / 96, Integer.decode(color.getAsString()));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            addPicture(new Raw("image/png", out.toByteArray()));
        }
        for (String name : seed.keySet())
            if (seed.get(name).isJsonArray())
                seed.getAsJsonArray(name).forEach(row -> table(name).add(row.getAsJsonObject()));
    }

    static void on(String path, Function<JsonObject, Object> handler) {
        routes.put(path, handler);
    }

    /** A handler gets the query or JSON body and returns a Raw or the resultObject. */
    static void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        System.out.println(exchange.getRequestMethod() + " " + uri);
        int status = 200;
        Object result;
        try {
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = exchange.getRequestBody().readAllBytes();
            JsonObject q = type.contains("json") ? JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject() : new JsonObject();
            if (uri.getRawQuery() != null)
                for (String pair : uri.getRawQuery().split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    q.addProperty(URLDecoder.decode(keyValue[0], UTF_8), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], UTF_8).trim() : "");
                }
            // An upload's bytes as ISO-8859-1 chars.
            String text = new String(body, ISO_8859_1);
            int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
            if (type.startsWith("multipart"))
                q.addProperty("file", text.substring(start, text.indexOf("\r\n--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), start)));
            Function<JsonObject, Object> handler = routes.get(uri.getPath().substring(1));
            refuseIf(handler == null, "No such path");
            result = handler.apply(q);
        } catch (IllegalArgumentException refused) {
            System.out.println("  refused: " + refused.getMessage());
            result = reply(false, refused.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            result = reply(false, e.toString(), null);
        }
        Raw raw = result instanceof Raw ? (Raw) result : reply(true, "", result);
        exchange.getResponseHeaders().set("Content-Type", raw.contentType());
        exchange.sendResponseHeaders(status, raw.body().length);
        exchange.getResponseBody().write(raw.body());
        exchange.close();
    }

    static Raw reply(boolean success, String message, Object result) {
        return reply(row("success", success, "message", message, "resultObject", result));
    }

    static Raw reply(JsonObject json) {
        return new Raw("application/json; charset=utf-8", GSON.toJson(json).getBytes(UTF_8));
    }

    static void refuseIf(boolean condition, String message) {
        if (condition)
            throw new IllegalArgumentException(message);
    }

    /** UTC for the fields the app turns into local time. */
    static String now(boolean utc) {
        return DATES.format(utc ? LocalDateTime.now(ZoneOffset.UTC) : LocalDateTime.now());
    }

    /** The local day of a date field; transactionDate is in UTC. */
    static String day(JsonObject row, String field) {
        String text = s(row, field);
        if (text == null || text.length() < 10)
            return null;
        if (field.equals("transactionDate"))
            text = DATES.format(LocalDateTime.parse(text).atOffset(ZoneOffset.UTC).atZoneSameInstant(ZoneId.systemDefault()));
        return text.substring(0, 10);
    }

    static boolean inDays(JsonObject row, String field, JsonObject dto) {
        String day = day(row, field);
        String from = day(dto, "fromDate");
        String to = day(dto, "toDate");
        return (from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0);
    }

    static List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> new ArrayList<>());
    }

    static List<JsonObject> where(String name, Predicate<JsonObject> filter) {
        return table(name).stream().filter(filter).toList();
    }

    static JsonObject find(String name, String field, String value) {
        return table(name).stream().filter(row -> same(s(row, field), value)).findFirst().orElse(null);
    }

    static JsonObject get(String name, String field, String value) {
        JsonObject row = find(name, field, value);
        refuseIf(row == null, "Not found: " + field + " " + value);
        return row;
    }

    /** Adds a row, with a new key unless it has one. */
    static JsonObject add(String name, String key, JsonObject row) {
        if (!has(row, key))
            row.addProperty(key, UUID.randomUUID().toString());
        table(name).add(row);
        return row;
    }

    static String remove(String name, String key, String value) {
        table(name).remove(get(name, key, value));
        return value;
    }

    static JsonObject replace(String name, JsonObject row, String key) {
        table(name).set(table(name).indexOf(get(name, key, s(row, key))), row);
        return row;
    }

    static JsonObject setting(String name) {
        return seed.getAsJsonObject("settings").getAsJsonObject(name);
    }

    static int addPicture(Raw picture) {
        pictures.put(pictures.size() + 1, picture);
        return pictures.size();
    }

    static JsonObject driver(JsonObject row) {
        return get("drivers", "driverGuid", s(row, "driverGuid"));
    }

    static JsonObject membership(String driverGuid, String groupGuid) {
        return memberships(driverGuid).stream().filter(m -> same(s(m, "groupGuid"), groupGuid)).findFirst().orElse(null);
    }

    static List<JsonObject> memberships(String driverGuid) {
        return where("memberships", m -> same(s(m, "driverGuid"), driverGuid));
    }

    static List<JsonObject> members(String groupGuid) {
        return where("memberships", m -> same(s(m, "groupGuid"), groupGuid));
    }

    static boolean isAdmin(JsonObject membership) {
        return b(membership, "admin") || b(membership, "superAdmin");
    }

    static String pictureUrl(int id) {
        return pictures.containsKey(id) ? "http://127.0.0.1:18080/pictures?pictureId=" + id : null;
    }

    static JsonObject withImage(JsonObject row) {
        JsonObject view = row.deepCopy();
        view.addProperty("imageUrl", pictureUrl(i(row, "pictureId")));
        return view;
    }

    static JsonObject driverView(JsonObject driver, String groupGuid) {
        if (driver == null)
            return null;
        JsonObject view = withImage(driver);
        List<JsonObject> groups = memberships(s(driver, "driverGuid"));
        JsonObject m = groupGuid != null ? membership(s(driver, "driverGuid"), groupGuid) : groups.isEmpty() ? null : groups.get(0);
        view.add("groupGuids", GSON.toJsonTree(groups.stream().map(g -> s(g, "groupGuid")).toList()));
        view.addProperty("admin", groups.stream().anyMatch(Area::isAdmin));
        view.addProperty("groupSuperAdmin", b(m, "superAdmin"));
        view.addProperty("groupDriverId", s(m, "groupDriverId"));
        view.addProperty("groupName", s(find("groups", "groupGuid", s(m, "groupGuid")), "groupName"));
        return view;
    }

    static JsonObject groupView(JsonObject group, String driverGuid) {
        JsonObject view = withImage(group);
        view.remove("commissionPercent");
        JsonObject m = membership(driverGuid, s(group, "groupGuid"));
        view.addProperty("admin", isAdmin(m));
        view.addProperty("superAdmin", b(m, "superAdmin"));
        return view;
    }

    static JsonObject withDriver(JsonObject row) {
        if (row == null)
            return null;
        JsonObject view = row.deepCopy();
        JsonObject driver = driver(row);
        view.addProperty("driverId", s(driver, "driverId"));
        view.addProperty("driverName", s(driver, "name"));
        return view;
    }

    static double credit(JsonObject driver, double amount) {
        double balance = d(driver, "walletAmount") + amount;
        driver.addProperty("walletAmount", balance);
        return balance;
    }

    static void publish(String groupGuid, String event, JsonElement data) {
        JsonObject group = find("groups", "groupGuid", groupGuid);
        if (group != null)
            pusher.publish(s(group, "groupName").replace(' ', '-'), event, data.toString());
    }

    static Raw page(List<JsonObject> rows, JsonObject dto) {
        int size = 20;
        int from = i(dto, "pageIndex") * size;
        return reply(row("success", true, "message", "", "resultObject", rows.stream().skip(from).limit(size).toList(),
                "pageIndex", i(dto, "pageIndex"), "hasNextPage", rows.size() > from + size));
    }

    static JsonObject row(Object... pairs) {
        JsonObject row = new JsonObject();
        for (int k = 0; k < pairs.length; k += 2)
            row.add((String) pairs[k], GSON.toJsonTree(pairs[k + 1]));
        return row;
    }

    static Comparator<JsonObject> newestFirst(String dateField) {
        return Comparator.comparing((JsonObject row) -> s(row, dateField)).reversed();
    }

    static List<JsonObject> groupTrips(JsonObject dto) {
        return where("trips", t -> same(s(t, "groupGuid"), s(dto, "groupGuid")) && inDays(t, "tripStartTime", dto));
    }

    static List<JsonObject> summaryRows(String groupGuid, List<JsonObject> trips) {
        return members(groupGuid).stream().map(m -> {
            JsonObject driver = driver(m);
            List<JsonObject> own = trips.stream().filter(t -> same(s(t, "driverGuid"), s(driver, "driverGuid"))).toList();
            return row("driverGuid", s(driver, "driverGuid"), "driverId", s(driver, "driverId"), "driverName", s(driver, "name"),
                    "totalTrip", own.size(), "totalIncome", sum(own, "totalAmount"), "totalCommission", sum(own, "commission"));
        }).toList();
    }

    static boolean matches(String query, String... fields) {
        if (query == null || query.isBlank())
            return true;
        for (String field : fields)
            if (field != null && field.toLowerCase().contains(query.trim().toLowerCase()))
                return true;
        return false;
    }

    static boolean has(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull();
    }

    static String s(JsonObject o, String key) {
        return has(o, key) ? o.get(key).getAsString() : null;
    }

    static double d(JsonObject o, String key) {
        return has(o, key) ? o.get(key).getAsDouble() : 0;
    }

    static int i(JsonObject o, String key) {
        return (int) d(o, key);
    }

    static boolean b(JsonObject o, String key) {
        return has(o, key) && o.get(key).getAsBoolean();
    }

    static boolean same(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }

    static double sum(List<JsonObject> rows, String field) {
        return rows.stream().mapToDouble(row -> d(row, field)).sum();
    }
}

// TMS server stand-in: base of the path areas: routing, replies, the seeded store, JSON helpers.
package tmsstub;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.*;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

abstract class Area {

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
        seed = JsonParser.parseString(new String(Area.class.getResourceAsStream("/seed.json").readAllBytes(), UTF_8)).getAsJsonObject();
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
        routes.put("Tms/" + path, handler);
    }

    /** A path whose resultObject is null. */
    static void act(String path, Consumer<JsonObject> handler) {
        on(path, q -> {
            handler.accept(q);
            return null;
        });
    }

    /** A handler gets the query or JSON body; it returns a Raw or the resultObject. */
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
                    String[] keyValue = URLDecoder.decode(pair, UTF_8).split("=", 2);
                    q.addProperty(keyValue[0], keyValue.length > 1 ? keyValue[1].trim() : "");
                }
            // An upload's bytes as ISO-8859-1 chars, up to the boundary.
            String text = new String(body, ISO_8859_1);
            int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
            if (type.startsWith("multipart"))
                q.addProperty("file", text.substring(start, text.indexOf("\r\n" + text.substring(0, text.indexOf("\r\n")), start)));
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
        Raw raw = result instanceof Raw r ? r : reply(true, "", result);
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
        return DateTimeFormatter.ISO_LOCAL_DATE_TIME.format((utc ? LocalDateTime.now(ZoneOffset.UTC) : LocalDateTime.now()).withNano(0));
    }

    /** The local day of a date field; transactionDate is in UTC. */
    static String day(JsonObject row, String field) {
        String text = s(row, field);
        if (text == null || text.length() < 10)
            return null;
        if (field.equals("transactionDate"))
            text = LocalDateTime.parse(text).atOffset(ZoneOffset.UTC).atZoneSameInstant(ZoneId.systemDefault()).toString();
        return text.substring(0, 10);
    }

    /** A missing from or to date is "" or "~": before or after any day. */
    static boolean inDays(JsonObject row, String field, JsonObject dto) {
        String day = day(row, field);
        return day.compareTo(Objects.toString(day(dto, "fromDate"), "")) >= 0 && day.compareTo(Objects.toString(day(dto, "toDate"), "~")) <= 0;
    }

    static List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> new ArrayList<>());
    }

    static List<JsonObject> where(String name, Predicate<JsonObject> filter) {
        return table(name).stream().filter(filter).toList();
    }

    static List<JsonObject> where(String name, String field, String value) {
        return where(name, row -> same(s(row, field), value));
    }

    static JsonObject find(String name, String field, String value) {
        return where(name, field, value).stream().findFirst().orElse(null);
    }

    static JsonObject get(String name, String field, String value) {
        return where(name, field, value).stream().findFirst().orElseThrow(() -> new IllegalArgumentException("Not found: " + field + " " + value));
    }

    static JsonObject get(String name, String key, JsonObject q) {
        return get(name, key, s(q, key));
    }

    static JsonObject add(String name, String key, JsonObject row) {
        table(name).add(set(row, key, has(row, key) ? row.get(key) : UUID.randomUUID()));
        return row;
    }

    static String remove(String name, String key, String value) {
        table(name).remove(get(name, key, value));
        return value;
    }

    static JsonObject replace(String name, JsonObject row, String key) {
        table(name).set(table(name).indexOf(get(name, key, row)), row);
        return row;
    }

    static JsonObject setting(String name) {
        return seed.getAsJsonObject("settings").getAsJsonObject(name);
    }

    static String withPrefix(String driverId) {
        String prefix = s(setting("tmsSetting"), "preFixDriverId");
        return driverId.startsWith(prefix) ? driverId : prefix + driverId;
    }

    static int addPicture(Raw picture) {
        pictures.put(pictures.size() + 1, picture);
        return pictures.size();
    }

    static JsonObject driver(JsonObject row) {
        return get("drivers", "driverGuid", row);
    }

    static JsonObject membership(String driverGuid, String groupGuid) {
        return memberships(driverGuid).stream().filter(m -> same(s(m, "groupGuid"), groupGuid)).findFirst().orElse(null);
    }

    static List<JsonObject> memberships(String driverGuid) {
        return where("memberships", "driverGuid", driverGuid);
    }

    static List<JsonObject> members(String groupGuid) {
        return where("memberships", "groupGuid", groupGuid);
    }

    static boolean isAdmin(JsonObject membership) {
        return b(membership, "admin") || b(membership, "superAdmin");
    }

    static String pictureUrl(int id) {
        return pictures.containsKey(id) ? "http://127.0.0.1:18080/pictures?pictureId=" + id : null;
    }

    static JsonObject withImage(JsonObject row) {
        return set(row.deepCopy(), "imageUrl", pictureUrl(i(row, "pictureId")));
    }

    /** Without a group: the driver's first group. */
    static JsonObject driverView(JsonObject driver, String groupGuid) {
        if (driver == null)
            return null;
        List<JsonObject> groups = memberships(s(driver, "driverGuid"));
        JsonObject m = groups.stream().filter(g -> groupGuid == null || same(s(g, "groupGuid"), groupGuid)).findFirst().orElse(null);
        return set(withImage(driver), "groupGuids", groups.stream().map(g -> s(g, "groupGuid")).toList(),
                "admin", groups.stream().anyMatch(Area::isAdmin), "groupSuperAdmin", b(m, "superAdmin"), "groupDriverId", s(m, "groupDriverId"),
                "groupName", s(find("groups", "groupGuid", s(m, "groupGuid")), "groupName"));
    }

    static JsonObject withDriver(JsonObject row) {
        return row == null ? null : set(row.deepCopy(), "driverId", s(driver(row), "driverId"), "driverName", s(driver(row), "name"));
    }

    static double credit(JsonObject driver, double amount) {
        return d(set(driver, "walletAmount", d(driver, "walletAmount") + amount), "walletAmount");
    }

    /** Every socket gets every event; the client drops other channels' events. */
    static Object publish(String groupGuid, String event, Object data) {
        String channel = s(find("groups", "groupGuid", groupGuid), "groupName");
        if (channel != null)
            pusher.broadcast(PusherServer.frame(event, channel.replace(' ', '-'), data.toString()));
        System.out.println("Pusher: " + event + " for group " + channel);
        return data;
    }

    static Raw page(List<JsonObject> rows, JsonObject dto) {
        int from = i(dto, "pageIndex") * 20;
        return reply(row("success", true, "message", "", "resultObject", rows.stream().skip(from).limit(20).toList(),
                "pageIndex", i(dto, "pageIndex"), "hasNextPage", rows.size() > from + 20));
    }

    static JsonObject row(Object... pairs) {
        return set(new JsonObject(), pairs);
    }

    /** Sets fields of a row unless it is null. */
    static JsonObject set(JsonObject row, Object... pairs) {
        for (int k = 0; row != null && k < pairs.length; k += 2)
            row.add((String) pairs[k], GSON.toJsonTree(pairs[k + 1]));
        return row;
    }

    /** The rows in the dto's days with its search text in one of the fields, newest first. */
    static List<JsonObject> select(Stream<JsonObject> rows, JsonObject dto, String dateField, String queryKey, String... fields) {
        return rows.filter(row -> inDays(row, dateField, dto) && matches(row, s(dto, queryKey), fields))
                .sorted(Comparator.comparing((JsonObject row) -> s(row, dateField)).reversed()).toList();
    }

    static boolean matches(JsonObject row, String query, String... fields) {
        return query == null || query.isBlank()
                || Stream.of(fields).anyMatch(f -> has(row, f) && s(row, f).toLowerCase().contains(query.trim().toLowerCase()));
    }

    static List<JsonObject> groupTrips(JsonObject dto) {
        return where("trips", t -> same(s(t, "groupGuid"), s(dto, "groupGuid")) && inDays(t, "tripStartTime", dto));
    }

    static List<JsonObject> summaryRows(String groupGuid, List<JsonObject> trips) {
        return members(groupGuid).stream().map(m -> {
            List<JsonObject> own = trips.stream().filter(t -> same(s(t, "driverGuid"), s(m, "driverGuid"))).toList();
            return set(withDriver(m), "totalTrip", own.size(), "totalIncome", sum(own, "totalAmount"), "totalCommission", sum(own, "commission"));
        }).toList();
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

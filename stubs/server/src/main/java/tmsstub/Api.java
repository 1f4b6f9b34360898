// Part of the stand-in for the TMS server (see TmsServer): HTTP routing, request parsing and ApiResponse replies.
package tmsstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The HTTP side: requests, the app's ApiResponse replies and the table of paths. Paths are
 * matched without regard to case; "pictures/*" matches any path under pictures/.
 */
final class Api {

    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    static final String JSON = "application/json; charset=utf-8";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A refusal that becomes {success: false, message}. */
    static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    /** A reply other than ApiResponse JSON (pictures, the directions document). */
    record Raw(int status, String contentType, byte[] body) {
    }

    /** A whole ApiResponse; any other value a handler returns becomes the resultObject of a success. */
    record Reply(JsonObject json) {
    }

    private final Map<String, Handler> routes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    void serve(HttpExchange exchange, Object lock) throws IOException {
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
        try {
            Request request = new Request(exchange);
            Handler handler = routes.get(request.path);
            if (handler == null && request.path.contains("/"))
                handler = routes.get(request.path.substring(0, request.path.indexOf('/') + 1) + "*");
            Object result;
            try {
                synchronized (lock) {
                    result = handler == null ? new Raw(404, JSON, bytes(fail("No such path"))) : handler.handle(request);
                }
            } catch (Refused refused) {
                result = fail(refused.getMessage());
            }
            if (!(result instanceof Raw)) {
                Reply reply = result instanceof Reply ? (Reply) result : ok(result);
                String message = reply.json().get("message").getAsString();
                line += (reply.json().get("success").getAsBoolean() ? " -> ok" : " -> refused") + (message.isEmpty() ? "" : ": " + message);
                result = new Raw(200, JSON, bytes(reply));
            }
            Raw raw = (Raw) result;
            System.out.println(line + (raw.status() == 200 ? "" : " -> " + raw.status()));
            send(exchange, raw.status(), raw.contentType(), raw.body());
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, JSON, bytes(fail(e.toString())));
        } finally {
            exchange.close();
        }
    }

    private static byte[] bytes(Reply reply) {
        return GSON.toJson(reply.json()).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Reply ok(Object result) {
        return ok(result, "");
    }

    static Reply ok(Object result, String message) {
        return reply(true, message, toJson(result));
    }

    static Reply fail(String message) {
        return reply(false, message, JsonNull.INSTANCE);
    }

    private static Reply reply(boolean success, String message, JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        reply.addProperty("message", message);
        reply.add("resultObject", result);
        return new Reply(reply);
    }

    /** One page of rows: pageIndex is the page sent, hasNextPage whether more rows follow it. */
    static Reply page(List<? extends JsonElement> rows, int pageIndex, int pageSize) {
        int from = pageIndex * pageSize;
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + pageSize); i++)
            items.add(rows.get(i));
        Reply reply = ok(items);
        reply.json().addProperty("pageIndex", pageIndex);
        reply.json().addProperty("hasNextPage", rows.size() > from + pageSize);
        return reply;
    }

    static JsonElement toJson(Object value) {
        if (value instanceof Date)
            return new JsonPrimitive(formatDate((Date) value));
        return value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
    }

    static void refuseIf(boolean condition, String message) {
        if (condition)
            throw new Refused(message);
    }

    private static SimpleDateFormat dateFormat(boolean utc) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        if (utc)
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    static String formatDate(Date date) {
        return dateFormat(false).format(date);
    }

    /** For the fields that the app turns from UTC into local time itself. */
    static String formatUtc(Date date) {
        return dateFormat(true).format(date);
    }

    /** Null for a missing or unreadable date. */
    static Date parseDate(String text, boolean utc) {
        try {
            return text == null ? null : dateFormat(utc).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** One HTTP request: its path without the leading "/", query values and body. */
    static final class Request {
        final String path;
        final Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final byte[] body;
        final String contentType;

        Request(HttpExchange exchange) throws IOException {
            URI uri = exchange.getRequestURI();
            path = decode(uri.getRawPath().substring(1));
            // Retrofit paths end with "?", so a query may start with "&" (or be empty).
            if (uri.getRawQuery() != null)
                for (String pair : uri.getRawQuery().split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    if (!pair.isEmpty())
                        query.put(decode(keyValue[0]), keyValue.length > 1 ? decode(keyValue[1]).trim() : "");
                }
            body = exchange.getRequestBody().readAllBytes();
            contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        }

        private static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }

        String text(String name) {
            return query.get(name);
        }

        String text(String name, String fallback) {
            return query.getOrDefault(name, fallback);
        }

        double number(String name) {
            return Double.parseDouble(text(name, "0"));
        }

        boolean flag(String name) {
            return Boolean.parseBoolean(text(name));
        }

        Date date(String name) {
            return parseDate(text(name), false);
        }

        /** The POST body as the app's Gson JSON object. */
        JsonObject json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        /**
         * The first file of a multipart/form-data body as {content type, bytes}, or null. The body
         * is read as ISO-8859-1 so that each byte stays one char.
         */
        Raw file() {
            String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
            for (String section : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int headerEnd = section.indexOf("\r\n\r\n");
                String headers = headerEnd < 0 ? "" : section.substring(0, headerEnd);
                if (!headers.contains("filename="))
                    continue;
                Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\s;]+)").matcher(headers);
                byte[] content = section.substring(headerEnd + 4, section.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                return new Raw(200, type.find() ? type.group(1) : "image/jpeg", content);
            }
            return null;
        }
    }
}

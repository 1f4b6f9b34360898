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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The HTTP side: requests, the app's ApiResponse replies and the table of paths. Paths are
 * matched without regard to case, so "Tms/addDriverTg" and "Tms/AddDriverTg" are one path.
 */
final class Api {

    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    static final Gson GSON = new GsonBuilder().serializeNulls().setDateFormat(DATE_FORMAT).create();

    interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A refusal that becomes {success: false, message}. */
    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String message) {
            super(message);
        }
    }

    /** A reply other than ApiResponse JSON (pictures, the directions document). */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] body;

        Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** A whole ApiResponse; any other value a handler returns becomes the resultObject of a success. */
    static final class Reply {
        final JsonObject json;

        Reply(JsonObject json) {
            this.json = json;
        }
    }

    private final Map<String, Handler> routes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    void serve(HttpExchange exchange, Object lock) throws IOException {
        try {
            Request request = new Request(exchange);
            Handler handler = routes.get(request.path);
            if (handler == null && request.path.contains("/"))
                handler = routes.get(request.path.substring(0, request.path.lastIndexOf('/') + 1) + "*");
            if (handler == null) {
                send(exchange, 404, "application/json", fail("No such path: " + request.path).json.toString());
                return;
            }
            Object result;
            try {
                synchronized (lock) {
                    result = handler.handle(request);
                }
            } catch (Refused refused) {
                result = fail(refused.getMessage());
            }
            String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
            if (result instanceof Raw) {
                Raw raw = (Raw) result;
                send(exchange, raw.status, raw.contentType, raw.body);
                System.out.println(line + " -> " + raw.status);
            } else {
                Reply reply = result instanceof Reply ? (Reply) result : ok(result);
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply.json));
                String message = reply.json.get("message").isJsonNull() ? "" : reply.json.get("message").getAsString();
                System.out.println(line + " -> " + (reply.json.get("success").getAsBoolean() ? "ok" : "refused") + (message.isEmpty() ? "" : ": " + message));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", fail(e.toString()).json.toString());
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0)
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
    }

    // region replies (the app's ApiResponse)

    static Reply ok(Object result) {
        return ok(result, "");
    }

    static Reply ok(Object result, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("message", message);
        reply.add("resultObject", toJson(result));
        reply.addProperty("resultCode", 200);
        return new Reply(reply);
    }

    static Reply fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("message", message);
        reply.add("resultObject", JsonNull.INSTANCE);
        reply.addProperty("resultCode", 400);
        return new Reply(reply);
    }

    /** One page of rows: pageIndex is the page sent, hasNextPage whether more rows follow it. */
    static Reply page(List<? extends JsonElement> rows, int pageIndex, int pageSize) {
        int from = Math.max(0, pageIndex) * pageSize;
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + pageSize); i++)
            items.add(rows.get(i));
        Reply reply = ok(items);
        reply.json.addProperty("pageIndex", Math.max(0, pageIndex));
        reply.json.addProperty("hasNextPage", rows.size() > from + pageSize);
        return reply;
    }

    static JsonElement toJson(Object value) {
        if (value == null)
            return JsonNull.INSTANCE;
        if (value instanceof JsonElement)
            return (JsonElement) value;
        if (value instanceof Date)
            return new JsonPrimitive(formatDate((Date) value));
        if (value instanceof UUID)
            return new JsonPrimitive(value.toString());
        return GSON.toJsonTree(value);
    }

    static void refuseIf(boolean condition, String message) {
        if (condition)
            throw new Refused(message);
    }

    // endregion

    // region dates

    static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    /** The same format in UTC, for the fields the app turns from UTC to local time itself. */
    static String formatUtc(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    static Date parseUtc(String text) {
        if (text == null)
            return null;
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static final String[] DATE_PATTERNS = {
            DATE_FORMAT, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd", "yyyy/MM/dd",
            "dd/MMM/yyyy", "dd-MMM-yyyy", "dd MMM yyyy", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy", "dd/MM/yyyy"};

    /** Reads a date in any of the forms the app sends; null when it is none of them. */
    static Date parseDate(String text) {
        if (text == null || text.isBlank())
            return null;
        String value = text.trim();
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                java.text.ParsePosition position = new java.text.ParsePosition(0);
                Date date = format.parse(value, position);
                if (date != null && position.getIndex() == value.length())
                    return date;
            } catch (RuntimeException ignored) {
                // try the next form
            }
        }
        try {
            return new Date(Long.parseLong(value));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Minutes after midnight of a time of day such as "08:30", "8:30 PM" or "20:30:00"; -1 if none. */
    static int parseTimeOfDay(String text) {
        if (text == null || text.isBlank())
            return -1;
        for (String pattern : new String[]{"HH:mm:ss", "HH:mm", "hh:mm a", "h:mm a", "hh:mm:ss a"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                Date time = format.parse(text.trim());
                java.util.Calendar calendar = java.util.Calendar.getInstance();
                calendar.setTime(time);
                return calendar.get(java.util.Calendar.HOUR_OF_DAY) * 60 + calendar.get(java.util.Calendar.MINUTE);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return -1;
    }

    // endregion

    /** One HTTP request: its path without the leading "/", query values and body. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final byte[] body;
        final String contentType;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String rawPath = exchange.getRequestURI().getRawPath();
            path = URLDecoder.decode(rawPath.startsWith("/") ? rawPath.substring(1) : rawPath, StandardCharsets.UTF_8);
            // Retrofit paths end with "?", so a query may start with "&" (or be empty).
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null)
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty())
                        continue;
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                    query.put(key, value);
                }
            body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            contentType = type == null ? "" : type;
        }

        String text(String name) {
            String value = query.get(name);
            return value == null || value.equals("null") ? null : value;
        }

        String text(String name, String fallback) {
            String value = text(name);
            return value == null ? fallback : value;
        }

        int integer(String name, int fallback) {
            String value = text(name);
            if (value == null || value.isBlank())
                return fallback;
            try {
                return (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException e) {
                throw new Refused("Invalid " + name + ": " + value);
            }
        }

        double number(String name) {
            String value = text(name);
            try {
                return value == null ? 0 : Double.parseDouble(value.trim().replace(",", ""));
            } catch (NumberFormatException e) {
                throw new Refused("Invalid " + name + ": " + value);
            }
        }

        boolean flag(String name) {
            return Boolean.parseBoolean(text(name, "false").trim());
        }

        String uuid(String name) {
            String value = text(name);
            if (value == null || value.isBlank())
                return null;
            try {
                return UUID.fromString(value.trim()).toString();
            } catch (IllegalArgumentException e) {
                throw new Refused("Invalid " + name + ": " + value);
            }
        }

        Date date(String name) {
            return parseDate(text(name));
        }

        /** The POST body as the app's Gson JSON object. */
        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty())
                throw new Refused("Request body is empty.");
            JsonElement element = JsonParser.parseString(text);
            if (!element.isJsonObject())
                throw new Refused("Request body is not a JSON object.");
            return element.getAsJsonObject();
        }

        /** Parts of a multipart/form-data body by field name. */
        Map<String, Part> parts() {
            Map<String, Part> parts = new HashMap<>();
            int at = contentType.indexOf("boundary=");
            if (at < 0)
                throw new Refused("Not a multipart request.");
            String boundaryText = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
            byte[] boundary = ("--" + boundaryText).getBytes(StandardCharsets.ISO_8859_1);
            List<Integer> marks = new ArrayList<>();
            for (int i = indexOf(body, boundary, 0); i >= 0; i = indexOf(body, boundary, i + boundary.length))
                marks.add(i);
            for (int m = 0; m + 1 < marks.size(); m++) {
                int start = marks.get(m) + boundary.length + 2; // skip CRLF after the boundary
                int end = marks.get(m + 1) - 2;                  // CRLF before the next boundary
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > end)
                    continue;
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                content.write(body, headerEnd + 4, Math.max(0, end - headerEnd - 4));
                Part part = new Part(headerValue(headers, "name"), headerValue(headers, "filename"),
                        headerLine(headers, "Content-Type"), content.toByteArray());
                if (part.name != null)
                    parts.put(part.name, part);
            }
            return parts;
        }

        private static String headerValue(String headers, String key) {
            java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
            return matcher.find() ? matcher.group(1) : null;
        }

        private static String headerLine(String headers, String name) {
            for (String line : headers.split("\r\n"))
                if (line.toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT) + ":"))
                    return line.substring(name.length() + 1).trim();
            return null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++)
                    if (data[i + j] != pattern[j])
                        continue outer;
                return i;
            }
            return -1;
        }
    }

    static final class Part {
        final String name;
        final String fileName;
        final String contentType;
        final byte[] content;

        Part(String name, String fileName, String contentType, byte[] content) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.content = content;
        }

        String text() {
            return new String(content, StandardCharsets.UTF_8);
        }
    }
}

// Part of the stand-in for the TMS server (see TmsServer): HTTP routing, request parsing and ApiResponse replies.
package tmsstub;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Paths ignore case; a handler's result becomes the resultObject of a success unless it is a Reply or Raw. */
final class Api {

    static final String JSON = "application/json; charset=utf-8";
    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    static final Gson GSON = new GsonBuilder().serializeNulls().setDateFormat(DATE_FORMAT).create();

    interface Handler {
        Object handle(Request request) throws Exception;
    }

    static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    /** A reply that is not ApiResponse JSON (a picture, the directions document). */
    record Raw(String contentType, byte[] body) {
    }

    record Reply(JsonObject json) {
    }

    private final Map<String, Handler> routes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    void serve(HttpExchange exchange, Object lock) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        int status = 200;
        Object result;
        try {
            Request request = new Request(exchange);
            Handler handler = routes.get(request.path.replaceFirst("(?i)^pictures/.*", "pictures/*"));
            refuseIf(handler == null, "No such path");
            synchronized (lock) {
                result = handler.handle(request);
            }
        } catch (Refused refused) {
            System.out.println("  refused: " + refused.getMessage());
            result = reply(false, refused.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            result = reply(false, e.toString(), null);
        }
        if (!(result instanceof Raw))
            result = new Raw(JSON, GSON.toJson((result instanceof Reply ? (Reply) result : reply(true, "", result)).json()).getBytes(UTF_8));
        Raw raw = (Raw) result;
        exchange.getResponseHeaders().set("Content-Type", raw.contentType());
        exchange.sendResponseHeaders(status, raw.body().length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw.body());
        }
    }

    static Reply reply(boolean success, String message, Object result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        reply.addProperty("message", message);
        reply.add("resultObject", GSON.toJsonTree(result));
        return new Reply(reply);
    }

    static void refuseIf(boolean condition, String message) {
        if (condition)
            throw new Refused(message);
    }

    /** UTC for the fields that the app turns into local time itself. */
    static String formatDate(Date date, boolean utc) {
        return dateFormat(utc).format(date);
    }

    static Date parseDate(String text, boolean utc) {
        try {
            return dateFormat(utc).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    private static SimpleDateFormat dateFormat(boolean utc) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        if (utc)
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** A request: its path without the leading "/", query values and body. */
    static final class Request {
        final String path;
        final Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final byte[] body;
        final String contentType;

        Request(HttpExchange exchange) throws IOException {
            URI uri = exchange.getRequestURI();
            path = uri.getPath().substring(1);
            // Retrofit paths end with "?", so a query may start with "&" (or be empty).
            if (uri.getRawQuery() != null)
                for (String pair : uri.getRawQuery().split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    if (!pair.isEmpty())
                        query.put(URLDecoder.decode(keyValue[0], UTF_8), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], UTF_8).trim() : "");
                }
            body = exchange.getRequestBody().readAllBytes();
            contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        }

        /** The query value, "" when it is missing. */
        String text(String name) {
            return query.getOrDefault(name, "");
        }

        double number(String name) {
            return Double.parseDouble(query.getOrDefault(name, "0"));
        }

        boolean flag(String name) {
            return Boolean.parseBoolean(text(name));
        }

        Date date(String name) {
            return parseDate(text(name), false);
        }

        JsonObject json() {
            return JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
        }

        /** The first file of a multipart body (read as ISO-8859-1: one char per byte). */
        Raw file() {
            String text = new String(body, ISO_8859_1);
            int headers = text.indexOf("filename=");
            refuseIf(headers < 0, "No file in the upload.");
            int start = text.indexOf("\r\n\r\n", headers) + 4;
            int end = text.indexOf("\r\n--" + contentType.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), start);
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\s;]+)").matcher(text.substring(headers, start));
            return new Raw(type.find() ? type.group(1) : "image/jpeg", text.substring(start, end).getBytes(ISO_8859_1));
        }
    }
}

package tmsstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * The in-memory store: named collections of JSON objects in the app's own field names, seeded
 * from data/seed.json, plus uploaded pictures. Callers hold the server's lock while they use it.
 */
final class Store {

    final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    final JsonObject settings;
    final Map<Integer, Picture> pictures = new HashMap<>();
    private final Map<String, Integer> sequences = new HashMap<>();

    static final class Picture {
        final String contentType;
        final byte[] bytes;

        Picture(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    Store(JsonObject seed) {
        settings = seed.getAsJsonObject("settings");
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            if (!entry.getValue().isJsonArray())
                continue;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : entry.getValue().getAsJsonArray())
                rows.add(row.getAsJsonObject());
            tables.put(entry.getKey(), rows);
        }
        // Seeded pictures are drawn here: a coloured tile with a short label.
        for (JsonObject picture : table("pictures"))
            pictures.put(i(picture, "pictureId"), new Picture("image/png",
                    drawTile(s(picture, "label"), Color.decode(s(picture, "color")))));
    }

    static Store load(String[] args) throws IOException {
        String text = null;
        if (args.length > 0) {
            text = Files.readString(Path.of(args[0]));
        } else {
            // data/seed.json beside the jar (target/..), else the copy inside the jar
            try {
                Path jar = Path.of(TmsServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                Path file = jar.getParent().resolve("../data/seed.json").normalize();
                if (Files.isRegularFile(file))
                    text = Files.readString(file);
            } catch (Exception ignored) {
                // fall back to the bundled copy
            }
            if (text == null)
                try (InputStream in = TmsServer.class.getResourceAsStream("/seed.json")) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
        }
        return new Store(JsonParser.parseString(text).getAsJsonObject());
    }

    // region collections

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> new ArrayList<>());
    }

    List<JsonObject> where(String name, Predicate<JsonObject> filter) {
        return table(name).stream().filter(filter).collect(Collectors.toList());
    }

    /** The first row whose field equals the value (case-insensitive, so guids in any case match). */
    JsonObject find(String name, String field, String value) {
        if (value == null)
            return null;
        for (JsonObject row : table(name))
            if (value.equalsIgnoreCase(s(row, field)))
                return row;
        return null;
    }

    JsonObject get(String name, String field, String value, String notFound) {
        JsonObject row = find(name, field, value);
        Api.refuseIf(row == null, notFound);
        return row;
    }

    JsonObject setting(String name) {
        return settings.getAsJsonObject(name);
    }

    int nextId(String name) {
        int next = sequences.getOrDefault(name, 0) + 1;
        for (JsonObject row : table(name))
            next = Math.max(next, i(row, "id") + 1);
        sequences.put(name, next);
        return next;
    }

    int addPicture(String contentType, byte[] bytes) {
        int id = 1;
        for (int key : pictures.keySet())
            id = Math.max(id, key + 1);
        pictures.put(id, new Picture(contentType, bytes));
        return id;
    }

    // endregion

    // region field helpers

    static String guid() {
        return UUID.randomUUID().toString();
    }

    static String now() {
        return Api.formatDate(new Date());
    }

    static boolean has(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull();
    }

    static String s(JsonObject o, String key) {
        return has(o, key) ? o.get(key).getAsString() : null;
    }

    static String s(JsonObject o, String key, String fallback) {
        String value = s(o, key);
        return value == null ? fallback : value;
    }

    static double d(JsonObject o, String key) {
        try {
            return has(o, key) ? o.get(key).getAsDouble() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int i(JsonObject o, String key) {
        return (int) d(o, key);
    }

    static boolean b(JsonObject o, String key) {
        return has(o, key) && o.get(key).getAsBoolean();
    }

    static Date date(JsonObject o, String key) {
        return Api.parseDate(s(o, key));
    }

    static boolean same(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }

    static boolean blank(String value) {
        return value == null || value.isBlank();
    }

    static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    // endregion

    private static byte[] drawTile(String label, Color color) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(8, 8, 16, 16);
        try {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, label.length() > 2 ? 22 : 40));
            int width = g.getFontMetrics().stringWidth(label);
            g.drawString(label, (96 - width) / 2, 60);
        } catch (Throwable noFonts) {
            // a machine without fonts gets the plain tile
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}

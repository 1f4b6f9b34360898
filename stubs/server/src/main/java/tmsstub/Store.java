// Part of the stand-in for the TMS server (see TmsServer): the in-memory store seeded from data/seed.json.
package tmsstub;

import static tmsstub.Area.i;
import static tmsstub.Area.s;
import static tmsstub.Area.same;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * The in-memory store: named collections of JSON objects in the app's own field names, seeded
 * from seed.json, plus pictures by id. Callers hold the server's lock while they use it.
 */
final class Store {

    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final JsonObject settings;
    final Map<Integer, Api.Raw> pictures = new HashMap<>();

    Store(JsonObject seed) {
        settings = seed.getAsJsonObject("settings");
        // Seeded pictures 1, 2, ... are plain tiles of the listed colours.
        for (JsonElement color : seed.remove("pictureColors").getAsJsonArray())
            addPicture("image/png", drawTile(Color.decode(color.getAsString())));
        for (Map.Entry<String, JsonElement> entry : seed.entrySet())
            if (entry.getValue().isJsonArray())
                for (JsonElement row : entry.getValue().getAsJsonArray())
                    table(entry.getKey()).add(row.getAsJsonObject());
    }

    /** The seed named on the command line, else the copy of data/seed.json inside the jar. */
    static Store load(String[] args) throws IOException {
        String text;
        if (args.length > 0)
            text = Files.readString(Path.of(args[0]));
        else
            try (InputStream in = TmsServer.class.getResourceAsStream("/seed.json")) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        return new Store(JsonParser.parseString(text).getAsJsonObject());
    }

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> new ArrayList<>());
    }

    List<JsonObject> where(String name, Predicate<JsonObject> filter) {
        return table(name).stream().filter(filter).toList();
    }

    /** The first row whose field equals the value (case-insensitive, so guids in any case match). */
    JsonObject find(String name, String field, String value) {
        for (JsonObject row : table(name))
            if (same(s(row, field), value))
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
        return table(name).stream().mapToInt(row -> i(row, "id")).max().orElse(0) + 1;
    }

    int addPicture(String contentType, byte[] bytes) {
        int id = pictures.size() + 1;
        pictures.put(id, new Api.Raw(200, contentType, bytes));
        return id;
    }

    private static byte[] drawTile(Color color) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 96, 96);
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

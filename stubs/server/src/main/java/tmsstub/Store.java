// Part of the stand-in for the TMS server (see TmsServer): the in-memory store seeded from data/seed.json.
package tmsstub;

import static tmsstub.Area.s;
import static tmsstub.Area.same;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/** Tables of JSON rows in the app's field names, and pictures by id; callers hold the server's lock. */
final class Store {

    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final JsonObject settings;
    final Map<Integer, Api.Raw> pictures = new HashMap<>();

    Store() throws IOException {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        settings = seed.getAsJsonObject("settings");
        // Seeded pictures 1, 2, ... are plain tiles of the listed colours.
        for (JsonElement color : seed.remove("pictureColors").getAsJsonArray())
            addPicture(new Api.Raw("image/png", tile(Integer.decode(color.getAsString()))));
        for (Map.Entry<String, JsonElement> entry : seed.entrySet())
            if (entry.getValue().isJsonArray())
                entry.getValue().getAsJsonArray().forEach(row -> table(entry.getKey()).add(row.getAsJsonObject()));
    }

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> new ArrayList<>());
    }

    List<JsonObject> where(String name, Predicate<JsonObject> filter) {
        return table(name).stream().filter(filter).toList();
    }

    JsonObject find(String name, String field, String value) {
        return table(name).stream().filter(row -> same(s(row, field), value)).findFirst().orElse(null);
    }

    JsonObject get(String name, String field, String value) {
        JsonObject row = find(name, field, value);
        Api.refuseIf(row == null, "Not found: " + field + " " + value);
        return row;
    }

    /** An edit sends the whole row. */
    void replace(String name, JsonObject old, JsonObject row) {
        table(name).set(table(name).indexOf(old), row);
    }

    JsonObject setting(String name) {
        return settings.getAsJsonObject(name);
    }

    /** For the tables that keep every row. */
    int nextId(String name) {
        return table(name).size() + 1;
    }

    int addPicture(Api.Raw picture) {
        pictures.put(pictures.size() + 1, picture);
        return pictures.size();
    }

    private static byte[] tile(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[96 * 96];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, 96, 96, pixels, 0, 96);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

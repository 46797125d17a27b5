/*
 * Loads, once at class initialisation, a table of six-number boxes from the classpath resource
 * afterfall_house_decor_bounds.json, keyed as model|variant. get returns a copy of a box, or null
 * for an unknown pair. A missing resource or a read failure throws IllegalStateException, which
 * surfaces through the class's static initialiser.
 */
package com.ixrefen.compat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class HouseDecorModels {
    private static final Map<String, double[]> bounds = load();

    private static Map<String, double[]> load() {
        Map<String, double[]> result = new HashMap<>();
        try (InputStream input = HouseDecorModels.class.getResourceAsStream("/afterfall_house_decor_bounds.json")) {
            if (input == null) throw new IllegalStateException("Missing house decor bounds");
            JsonObject root = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                JsonArray values = entry.getValue().getAsJsonArray();
                double[] box = new double[6];
                // Only the first six numbers of each entry are read; a shorter array throws from
                // get.
                for (int index = 0; index < 6; index++) box[index] = values.get(index).getAsDouble();
                result.put(entry.getKey(), box);
            }
            return result;
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }
    }

    public static double[] get(String model, String variant) {
        double[] box = bounds.get(model + "|" + variant);
        // Cloning keeps callers from altering the shared table.
        return box == null ? null : box.clone();
    }
}

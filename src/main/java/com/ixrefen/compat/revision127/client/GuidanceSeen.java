package com.ixrefen.compat.revision127.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The context hints each player has already seen, kept as a JSON object of player UUID to the
 * list of hint ids. A missing or unreadable file starts empty.
 */
final class GuidanceSeen {
    private final Path file;
    private final Map<String, Set<String>> seen = new LinkedHashMap<>();

    GuidanceSeen(Path file) {
        this.file = file;
        try {
            if (!Files.isRegularFile(file)) return;
            JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                Set<String> ids = new LinkedHashSet<>();
                for (JsonElement id : entry.getValue().getAsJsonArray()) ids.add(id.getAsString());
                seen.put(entry.getKey(), ids);
            }
        } catch (IOException | RuntimeException exception) {
            seen.clear();
        }
    }

    Iterable<String> seen(String owner) {
        return seen.getOrDefault(owner, Set.of());
    }

    /** Blank ids are passed when a hint ends; they are not stored. */
    void mark(String owner, String id) {
        if (id.isBlank() || !seen.computeIfAbsent(owner, key -> new LinkedHashSet<>()).add(id)) return;
        JsonObject root = new JsonObject();
        seen.forEach((player, ids) -> {
            JsonArray list = new JsonArray();
            ids.forEach(list::add);
            root.add(player, list);
        });
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, root.toString(), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            System.err.println("[Afterfall Compat] Could not save seen hints: " + exception.getMessage());
        }
    }
}

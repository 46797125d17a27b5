/*
 * Loads a config file once, mapping section keys to short lists of in-chunk points. It then tries
 * up to four of them, starting from a rotating offset, until a caller's check accepts one or a
 * deadline passes. The map is built when Sources is first touched. warmup touches it before the
 * server ticks, and points reads from it.
 */
package com.ixrefen.compat.mosslorn;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.LongSupplier;

import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber(modid = "afterfall_compat")
public final class MosslornRooms {
    private static final int[] EMPTY = new int[0];
    /**
     * JVM class initialization defers the load until first use and runs it exactly once.
     */
    private static final class Sources { static final Map<String, int[]> ROOMS = load(); }
    private static Map<String, int[]> load() {
        Path path = FMLPaths.CONFIGDIR.get().resolve("afterfall-mosslorn-rooms.json");
        // A missing file gives an empty map and no message.
        if (!Files.isRegularFile(path)) return Map.of();
        try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            HashMap<String, int[]> rooms = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                // Keys without the prefix are skipped. Once 65536 sections are stored, every later
                // key is skipped.
                if (!entry.getKey().startsWith("afterfall_mosslorn:") || rooms.size() >= 65536) continue;
                JsonArray values = entry.getValue().getAsJsonArray();
                // Flat x, y, z triples; at most eight points per section.
                if (values.size() == 0 || values.size() % 3 != 0 || values.size() > 24) continue;
                int[] points = new int[values.size()]; boolean valid = true;
                // For each point, y (i % 3 == 1) must be 0..320 and x and z must be 0..15. One bad
                // value rejects the whole section: [3,70,12] is kept, and [16,70,0] is not.
                for (int i = 0; i < points.length; i++) { int value = values.get(i).getAsInt(); points[i] = value; if (value < 0 || value > (i % 3 == 1 ? 320 : 15)) { valid = false; break; } }
                if (valid) rooms.put(entry.getKey(), points);
            }
            return Map.copyOf(rooms);
        } catch (Exception e) {
            // Any failure, such as unreadable JSON or a value that is not an array or an int,
            // discards every section. The caller then sees empty point lists.
            System.err.println("[Afterfall Mosslorn Rooms] Source-room index unavailable; retaining bounded native search: " + e);
            return Map.of();
        }
    }
    public static int[] points(String worldId, int region) { return worldId != null && worldId.startsWith("afterfall_mosslorn:") ? Sources.ROOMS.getOrDefault(worldId + "@" + region, EMPTY) : EMPTY; }
    @SubscribeEvent public static void warmup(ServerAboutToStartEvent event) { int sections = Sources.ROOMS.size(); if (sections > 0) System.out.println("[Afterfall Mosslorn Rooms] Loaded " + sections + " physical room sections before ticking"); }

    public interface Check { boolean allows(double x, int y, double z); }
    /**
     * Returns null when there are no points, when the deadline is reached first, or when no
     * visited point passes the check. The result is centered on the block. For example, chunkX = 2
     * and point x = 3 give 35.5.
     */
    public static double[] search(int[] points, int chunkX, int chunkZ, int base, int start, long deadline, LongSupplier clock, Check placement) {
        int rooms = points.length / 3;
        if (rooms == 0) return null;
        for (int visit = 0; visit < Math.min(4, rooms); visit++) {
            if (clock.getAsLong() >= deadline) break;
            // floorMod wraps the start offset, so a negative start still lands in range. With
            // start = 5 and three rooms, the visits go to rooms 2, 0 and 1.
            int index = Math.floorMod(start + visit, rooms) * 3;
            double x = chunkX * 16 + points[index] + 0.5, z = chunkZ * 16 + points[index + 2] + 0.5;
            int y = base + points[index + 1];
            if (placement.allows(x, y, z)) return new double[]{x, y, z};
        }
        return null;
    }
    private MosslornRooms() {}
}

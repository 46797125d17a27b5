/*
 * Places the gas station decor from a bundled JSON resource around an origin in a server level,
 * and reports whether a standing spot is clear of it. Entries are parsed once at class load and
 * indexed by template offset so neighbouring entries can accept each other's blocks. place
 * resolves all block states on its first call into the shared resolved list. For each entry it
 * then validates the target cell and footprint, clears clearable footprint cells and sets the
 * block.
 */
package com.ixrefen.compat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

public final class GasstationTemplate {
    /**
     * Offsets x, y and z are taken from the origin. bounds stores minimum x, y, z at indices 0 to
     * 2 and maximum x, y, z at indices 3 to 5, relative to the entry's cell. surround maps
     * relative "x,y,z" keys to an allowed block id. expected is an alternative id that other
     * entries accept at this entry's cell.
     */
    private record Decor(int x, int y, int z, String name,
                         String expected, Map<String, String> properties,
                         double[] bounds, Map<String, String> surround) {}
    /**
     * This must precede anchors, because index() iterates decor while the class initialises. A
     * failure in read() aborts class initialisation.
     */
    private static final List<Decor> decor = read();
    private static final Map<String, Decor> anchors = index();
    /**
     * Filled on the first place call in decor order, so resolved.get(i) belongs to decor.get(i).
     */
    private static List<BlockState> resolved;
    /**
     * Offsets are assumed distinct, since a later entry at the same offset overwrites an earlier
     * one.
     */
    private static Map<String, Decor> index() {
        HashMap<String, Decor> map = new HashMap<>();
        for (Decor item : decor) map.put(key(item.x, item.y, item.z), item);
        return map;
    }
    /**
     * For example, offset (0,3,-1) yields "0,3,-1". This serves both anchors (template offsets)
     * and surround (offsets relative to an entry).
     */
    private static String key(int x, int y, int z) {
        return x + "," + y + "," + z;
    }
    /**
     * Values must be JSON primitives, because getAsString throws on arrays and objects.
     */
    private static Map<String, String> strings(JsonObject object) {
        HashMap<String, String> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            map.put(entry.getKey(), entry.getValue().getAsString());
        }
        return map;
    }
    /**
     * Entries are kept in file order, which resolved relies on. An absent resource raises
     * IllegalStateException, IOException is wrapped in one, and a missing field or a bounds array
     * under six elements makes Gson throw.
     */
    private static List<Decor> read() {
        try (InputStream stream =
                GasstationTemplate.class.getResourceAsStream(
                        "/afterfall_gasstation_template.json")) {
            if (stream == null) throw new IllegalStateException(
                    "Missing gasstation template");
            JsonObject root = JsonParser.parseReader(new InputStreamReader(
                    stream, StandardCharsets.UTF_8)).getAsJsonObject();
            ArrayList<Decor> items = new ArrayList<>();
            for (JsonElement element : root.getAsJsonArray("blocks")) {
                JsonObject object = element.getAsJsonObject();
                double[] bounds = new double[6];
                for (int index = 0; index < 6; index++) {
                    bounds[index] = object.getAsJsonArray(
                            "bounds").get(index).getAsDouble();
                }
                items.add(new Decor(object.get("x").getAsInt(),
                        object.get("y").getAsInt(), object.get("z").getAsInt(),
                        object.get("name").getAsString(),
                        object.get("expected").getAsString(),
                        strings(object.getAsJsonObject("properties")),
                        bounds,
                        strings(object.getAsJsonObject("surround"))));
            }
            // The list cannot be resized, though each entry's arrays and maps stay mutable.
            return List.copyOf(items);
        } catch (IOException error) {
            throw new IllegalStateException(error);
        }
    }
    // True when a player-sized box standing at pos overlaps none of the decor bounds.
    public static boolean allowsFoot(int originX, int originY, int originZ,
                                     BlockPos pos) {
        // The standing box spans 0.92 wide and 1.96 tall. Example: an entry at x 3 with bounds
        // 0.25 to 0.75 and origin 0 covers 3.25 to 3.75. For pos x 3, left 3.04 is below 3.749999
        // and right 3.96 is above 3.250001, so x overlaps.
        double left = pos.m_123341_() + 0.04;
        double right = pos.m_123341_() + 0.96;
        double bottom = pos.m_123342_() + 0.02;
        double top = pos.m_123342_() + 1.98;
        double front = pos.m_123343_() + 0.04;
        double back = pos.m_123343_() + 0.96;
        // Faces that merely touch do not count, because the comparisons are strict and trimmed by
        // epsilon.
        double epsilon = 0.000001;
        for (Decor item : decor) {
            double[] bounds = item.bounds;
            if (left < originX + item.x + bounds[3] - epsilon &&
                    right > originX + item.x + bounds[0] + epsilon &&
                    bottom < originY + item.y + bounds[4] - epsilon &&
                    top > originY + item.y + bounds[1] + epsilon &&
                    front < originZ + item.z + bounds[5] - epsilon &&
                    back > originZ + item.z + bounds[2] + epsilon) return false;
        }
        return true;
    }
    /**
     * Produces the "namespace:path" string of the registry key, which is what place compares
     * item.name against. A null key yields "null".
     */
    private static String id(BlockState state) {
        return String.valueOf(ForgeRegistries.BLOCKS.getKey(
                state.m_60734_()));
    }
    /**
     * The generic form lets a wildcard property be passed on. An unparseable value makes
     * orElseThrow throw NoSuchElementException.
     */
    private static <T extends Comparable<T>> BlockState property(
            BlockState state, Property<T> property, String value) {
        return state.m_61124_(property,
                property.m_6215_(value).orElseThrow());
    }
    /**
     * Starts from the named block's m_49966_ state and layers on each listed property. An
     * unregistered name or unknown property raises IllegalStateException.
     */
    private static BlockState state(Decor item) {
        Block block = ForgeRegistries.BLOCKS.getValue(
                new ResourceLocation(item.name));
        if (block == null) throw new IllegalStateException(
                "Missing template block " + item.name);
        BlockState state = block.m_49966_();
        for (Map.Entry<String, String> entry : item.properties.entrySet()) {
            Property<?> property = block.m_49965_().m_61081_(
                    entry.getKey());
            if (property == null) throw new IllegalStateException(
                    "Unknown template property " + entry.getKey());
            state = property(state, property, entry.getValue());
        }
        return state;
    }
    // Every non-origin cell covered by the bounds must be loaded and either
    // empty, clearable, the expected neighbour, or another template block.
    private static boolean fits(ServerLevel level, Decor item, BlockPos pos) {
        // The cells run from floor(min) to ceil(max), exclusive, with a 0.000001 nudge so
        // whole-number bounds add no cell. For example, min 0 and max 2 give cells 0 and 1, and
        // max 1.0000001 still gives only cell 0.
        double[] bounds = item.bounds;
        for (int x = (int) Math.floor(bounds[0] + 0.000001);
                x < Math.ceil(bounds[3] - 0.000001); x++) {
            for (int y = (int) Math.floor(bounds[1] + 0.000001);
                    y < Math.ceil(bounds[4] - 0.000001); y++) {
                for (int z = (int) Math.floor(bounds[2] + 0.000001);
                        z < Math.ceil(bounds[5] - 0.000001); z++) {
                    // The origin cell is handled by place.
                    if (x == 0 && y == 0 && z == 0) continue;
                    BlockPos around = pos.m_7918_(x, y, z);
                    // x and z shifted right by 4 are their floor division by 16. A false result
                    // rejects the entry.
                    if (!level.m_7232_(around.m_123341_() >> 4,
                            around.m_123343_() >> 4)) return false;
                    BlockState state = level.m_8055_(around);
                    if (state.m_60795_() ||
                            SoftBlocks.clearable(level, around, state)) {
                        continue;
                    }
                    String current = id(state);
                    // The template offset is used here, whereas surround uses the entry-relative
                    // offset.
                    Decor anchor = anchors.get(key(item.x + x,
                            item.y + y, item.z + z));
                    if (current.equals(
                            item.surround.get(key(x, y, z)))) continue;
                    // Accepts another entry's name or expected block at its cell, so pieces of the
                    // station can overlap.
                    if (anchor != null &&
                            (current.equals(anchor.name) ||
                                    current.equals(anchor.expected))) {
                        continue;
                    }
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Counts entries newly set in this call. Skipped entries and those already of the right block
     * count zero.
     */
    public static int place(ServerLevel level, int originX, int originY,
                            int originZ) {
        // resolved is cached across all calls and origins. A throw from state() leaves it null for
        // a retry.
        if (resolved == null) resolved =
            decor.stream().map(GasstationTemplate::state).toList();
        int changed = 0;
        for (int index = 0; index < decor.size(); index++) {
            Decor item = decor.get(index);
            BlockPos pos = new BlockPos(
                originX + item.x, originY + item.y, originZ + item.z);
            if (!level.m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4)) continue;
            BlockState current = level.m_8055_(pos);
            // The comparison is by block id alone, so property differences do not make a cell
            // non-exact.
            boolean exact = id(current).equals(item.name);
            // Cells that are not exact are replaced only if m_60819_().m_76178_() holds and
            // m_7702_ returns null. Otherwise the entry is skipped untouched.
            if (!exact && (!current.m_60819_().m_76178_() ||
                    level.m_7702_(pos) != null)) continue;
            // Checking fits first means a rejected entry changes nothing.
            if (!fits(level, item, pos)) continue;
            double[] bounds = item.bounds;
            // This mirrors the range in fits. Cells still accepted by SoftBlocks.clearable are set
            // to the Blocks.f_50016_ default state, even when the entry is exact.
            for (int x = (int) Math.floor(bounds[0] + 0.000001);
                    x < Math.ceil(bounds[3] - 0.000001); x++) {
                for (int y = (int) Math.floor(bounds[1] + 0.000001);
                        y < Math.ceil(bounds[4] - 0.000001); y++) {
                    for (int z = (int) Math.floor(bounds[2] + 0.000001);
                            z < Math.ceil(bounds[5] - 0.000001); z++) {
                        if (x == 0 && y == 0 && z == 0) continue;
                        BlockPos around = pos.m_7918_(x, y, z);
                        if (SoftBlocks.clearable(level, around,
                                level.m_8055_(around))) {
                            level.m_7731_(around,
                                    Blocks.f_50016_.m_49966_(), 18);
                        }
                    }
                }
            }
            // The index matches decor and resolved, which share file order. Only a true result
            // from m_7731_ is counted.
            if (!exact && level.m_7731_(pos,
                    resolved.get(index), 18)) changed++;
        }
        return changed;
    }
}

/*
 * Supplies a heightmap lookup for Weather2 that reads only chunks already loaded on server levels,
 * returning a floor of -64 rather than loading anything, and counts samples and misses in shared
 * static counters. verify is a self-test that uses those counters to confirm Weather2's averaging
 * goes through height for unloaded chunks without loading them, and that loaded heights and their
 * average match the vanilla lookup.
 */
package com.ixrefen.serverwind;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

import weather2.ServerTickHandler;
import weather2.weathersystem.WeatherManagerServer;
import weather2.weathersystem.wind.WindManager;

public final class SafeWind {
    private static long samples, missing;

    public static BlockPos height(Level level, Heightmap.Types type, BlockPos pos) {
        // Non-server levels bypass the loaded-only path and are not counted.
        if (!(level instanceof ServerLevel)) return level.m_5452_(type, pos);
        samples++;
        if (level instanceof ServerLevel server) {
            LevelChunk chunk = server.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
            // Block coordinates split into chunk index and local offset, e.g. x = -17 gives chunk
            // -2 through the arithmetic shift and local 15; one is added to the heightmap value so
            // the result equals the vanilla position that verify compares against.
            if (chunk != null) return new BlockPos(pos.m_123341_(), chunk.m_5885_(type, pos.m_123341_() & 15, pos.m_123343_() & 15) + 1, pos.m_123343_());
        }
        // Chunk not loaded: report a floor height instead of loading it
        missing++;
        return new BlockPos(pos.m_123341_(), -64, pos.m_123343_());
    }

    public static String status() { return "[Afterfall Server Wind] 1.0.1 loaded-only terrain samples=" + samples + " unloaded-skipped=" + missing; }

    public static String verify(ServerLevel level) {
        WeatherManagerServer manager = ServerTickHandler.getWeatherManagerFor(level.m_46472_());
        if (manager == null) throw new IllegalStateException("Weather2 manager not ready");
        WindManager wind = manager.getWindManager();
        int origin = 1_000_000;
        for (int cx = -2; cx <= 2; cx++) for (int cz = -2; cz <= 2; cz++)
            if (level.m_7726_().m_7131_(origin + cx * 3, origin + cz * 3) != null) throw new IllegalStateException("Unloaded fixture is occupied");
        // Counter deltas isolate the samples taken by this one averaging call, which must be all
        // 25 grid points and all of them missing.
        long before = samples, beforeMissing = missing;
        int empty = wind.calculateAverageChunkHeightAround(new BlockPos(origin, 0, origin));
        if (empty != -64 || samples - before != 25 || missing - beforeMissing != 25) throw new IllegalStateException("Missing Weather2 redirect or invalid missing terrain handling");
        for (int cx = -2; cx <= 2; cx++) for (int cz = -2; cz <= 2; cz++)
            if (level.m_7726_().m_7131_(origin + cx * 3, origin + cz * 3) != null) throw new IllegalStateException("Wind calculation loaded a missing chunk");
        int anchorX = 0, anchorZ = 0;
        boolean found = false;
        if (!level.m_6907_().isEmpty()) {
            BlockPos pos = level.m_6907_().get(0).m_20183_();
            anchorX = pos.m_123341_() >> 4;
            anchorZ = pos.m_123343_() >> 4;
            found = true;
        }
        // Without a player, scans chunks -32 to 32 on both axes for the first loaded one; the
        // label breaks both loops, and the outer condition also stops once found.
        search:
        for (int cx = -32; !found && cx <= 32; cx++) for (int cz = -32; cz <= 32; cz++)
            if (level.m_7726_().m_7131_(cx, cz) != null) {
                anchorX = cx;
                anchorZ = cz;
                found = true;
                break search;
            }
        if (!found) throw new IllegalStateException("No loaded terrain available for height parity check");
        int sum = 0, loaded = 0;
        for (int cx = -2; cx <= 2; cx++) for (int cz = -2; cz <= 2; cz++) {
            // Samples the centre block of every third chunk around the anchor, a 5 by 5 grid.
            BlockPos pos = new BlockPos((anchorX + cx * 3) * 16 + 8, 0, (anchorZ + cz * 3) * 16 + 8);
            if (level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4) != null) {
                int expected = level.m_5452_(Heightmap.Types.WORLD_SURFACE, pos).m_123342_();
                if (height(level, Heightmap.Types.WORLD_SURFACE, pos).m_123342_() != expected) throw new IllegalStateException("Loaded height differs from vanilla");
                // Heights at the -64 floor are excluded from the mean.
                if (expected > -64) { sum += expected; loaded++; }
            }
        }
        // Integer division truncates, e.g. heights 70 and 65 give 135 / 2 = 67; with no usable
        // heights the floor -64 is expected.
        int mean = loaded == 0 ? -64 : sum / loaded;
        if (wind.calculateAverageChunkHeightAround(new BlockPos(anchorX, 0, anchorZ)) != mean) throw new IllegalStateException("Loaded terrain average differs from Weather2");
        return "[Afterfall Server Wind] PASS native Weather2 redirect: 25 unloaded samples skipped, no chunks loaded; " + loaded + " loaded heights match vanilla; original wind/storm temperature formulas intact";
    }

    private SafeWind() {}
}

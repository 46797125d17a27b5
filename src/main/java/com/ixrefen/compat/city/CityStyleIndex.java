/*
 * Chooses a Lost Cities city style for a chunk from the city centers around it. Each city that
 * covers the chunk is weighted by how close the chunk is to its center, and the chosen name is
 * then resolved through the style registry, with fallbacks. style gets the dimension's
 * SparseCityCenters from centers(), which caches them in a weak map shared by all callers and
 * guarded by that map's lock; clear empties the map.
 */
package com.ixrefen.compat.city;

import com.ixrefen.compat.mosslorn.MosslornDistricts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.varia.Tools;
import mcjty.lostcities.worldgen.IDimensionInfo;
import mcjty.lostcities.worldgen.lost.City;
import mcjty.lostcities.worldgen.lost.cityassets.AssetRegistries;
import mcjty.lostcities.worldgen.lost.cityassets.CityStyle;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.apache.commons.lang3.tuple.Pair;

public final class CityStyleIndex {

    /**
     * Rejects null inputs, a negative chance, a maximum radius outside 512 to 4096 blocks, and
     * space or sphere profiles, then applies the same space and sphere test to the dimension's own
     * profile.
     */
    public static boolean supports(IDimensionInfo info, LostCityProfile profile) {
        if (info == null || profile == null || profile.CITY_CHANCE < 0.0D
                || profile.CITY_MAXRADIUS < 512 || profile.CITY_MAXRADIUS > 4096
                || profile.isSpace() || profile.isSpheres()) {
            return false;
        }
        LostCityProfile world = info.getProfile();
        return world != null && !world.isSpace() && !world.isSpheres();
    }

    /**
     * Weak keys let an entry go once its dimension info is no longer reachable elsewhere.
     */
    private static final Map<IDimensionInfo, State> WORLDS = new WeakHashMap<>();
    private static final AtomicInteger MISSING_STYLES = new AtomicInteger();

    public static void clear() {
        synchronized (WORLDS) {
            WORLDS.clear();
        }
    }

    /**
     * Records the chance and radii at lookup time, so changing them on the same profile object
     * makes the key unequal and rebuilds the cache.
     */
    private record Key(LostCityProfile profile, double centerChance,
            int minRadiusChunks, int maxRadiusChunks) {
    }

    private record State(Key key, SparseCityCenters centers) {
    }

    private static SparseCityCenters centers(IDimensionInfo info) {
        LostCityProfile profile = info.getProfile();
        Key key = new Key(profile, profile.CITY_CHANCE,
                profile.CITY_MINRADIUS, profile.CITY_MAXRADIUS);
        synchronized (WORLDS) {
            State state = WORLDS.get(info);
            if (state == null || !state.key().equals(key)) {
                state = new State(key, new SparseCityCenters(16, 2048));
                WORLDS.put(info, state);
            }
            return state.centers();
        }
    }

    public static CityStyle style(ChunkCoord coord,
            IDimensionInfo info, LostCityProfile profile) {
        int chunkX = coord.chunkX();
        int chunkZ = coord.chunkZ();
        // Rounds the block radius up to chunks: 512 gives 527 / 16 = 32, and 4096 gives 256. For
        // radii that supports accepts, the square is at most 513 chunks wide, which is 33 tiles of
        // 16 per axis and 1089 tiles, within the 2048 cap.
        int maxRadius = (profile.CITY_MAXRADIUS + 15) / 16;
        Random random = new Random(info.getSeed()
                + (long) chunkZ * 593441843L
                + (long) chunkX * 217645177L);
        ResourceKey<Level> dimension = info.getType();
        List<Long> centers = centers(info).query(chunkX - maxRadius,
                chunkZ - maxRadius, chunkX + maxRadius, chunkZ + maxRadius,
                (x, z) -> City.isCityCenter(new ChunkCoord(dimension, x, z), info));
        List<Pair<Float, String>> styles = new ArrayList<>();
        double strongestCity = -1.0D;
        for (long packed : centers) {
            int cityX = (int) (packed >> 32);
            int cityZ = (int) packed;
            ChunkCoord center = new ChunkCoord(dimension, cityX, cityZ);
            float distanceSquared = (cityX * 16 - (chunkX << 4))
                    * (cityX * 16 - (chunkX << 4))
                    + (cityZ * 16 - (chunkZ << 4))
                    * (cityZ * 16 - (chunkZ << 4));
            float radius = City.getCityRadius(center, info);
            if (distanceSquared < radius * radius) {
                // Falls linearly from 1 at the center to 0 at the edge: radius 256 and distance 64
                // give (256 - 64) / 256 = 0.75. Below the profile threshold, a city contributes
                // the alternative style instead of its own.
                float factor = (radius - (float) Math.sqrt(distanceSquared)) / radius;
                strongestCity = Math.max(strongestCity, factor);
                styles.add(Pair.of(factor, factor < profile.CITY_STYLE_THRESHOLD
                        ? profile.CITY_STYLE_ALTERNATIVE
                        : City.getCityStyleForCityCenter(center, info)));
            }
        }
        // Centers come back sorted by x then z, which fixes the order of styles and so makes the
        // seeded pick repeatable for each chunk.
        Pair<Float, String> selected = styles.isEmpty() ? null
                : Tools.getRandomFromList(random, styles, Pair::getLeft);
        String name = styles.isEmpty()
                ? info.getWorldStyle().getRandomCityStyle(info, coord, random)
                : selected == null ? null : selected.getRight();
        // strongestCity stays -1 when no city covers the chunk; a non-null result replaces
        // whatever name was chosen above.
        String cityName = MosslornDistricts.select(profile.getName(), strongestCity);
        if (cityName != null) {
            name = cityName;
        }
        CityStyle city = name == null ? null
                : AssetRegistries.CITYSTYLES.get(info.getWorld(), name);
        if (city != null) {
            return city;
        }
        // Reached only when the name is null or not registered. This draw continues the same
        // Random, the standard style is tried next, and only the first eight recoveries are
        // logged.
        String fallback = info.getWorldStyle().getRandomCityStyle(info, coord, random);
        city = fallback == null ? null
                : AssetRegistries.CITYSTYLES.get(info.getWorld(), fallback);
        if (city == null) {
            city = AssetRegistries.CITYSTYLES.get(
                    info.getWorld(), "lostcities:standard");
        }
        if (city == null) {
            throw new IllegalStateException("No registered city style for "
                    + coord + " (selected=" + name + ", fallback=" + fallback + ")");
        }
        if (MISSING_STYLES.getAndIncrement() < 8) {
            System.err.println("[Afterfall City Style] Recovered unresolved style '"
                    + name
                    + "' at " + coord + " using " + city.getName());
        }
        return city;
    }
}

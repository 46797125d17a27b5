/*
 * Checks CityStyleIndex, which chooses the Lost Cities city style of a chunk from registered city
 * centres. The checks use stub dimensions whose profile sets a 512 radius, a 0.5 style threshold
 * and suburb as the alternative style. One test registers styles and two centres in the shared
 * registries and then reads the style at chosen chunks. The other checks which dimensions and
 * profiles the index supports.
 */
package com.ixrefen.compat.city;

import static org.junit.jupiter.api.Assertions.*;

import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;
import mcjty.lostcities.worldgen.lost.City;
import mcjty.lostcities.worldgen.lost.cityassets.AssetRegistries;
import mcjty.lostcities.worldgen.lost.cityassets.CityStyle;
import mcjty.lostcities.worldgen.lost.cityassets.WorldStyle;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import org.junit.jupiter.api.Test;

/** Lost Cities city styles chosen from the nearest city centres, as the CityStyleIndex mixin asks for them. */
class CityStyleIndexTest {
    /**
     * The radius, threshold and alternative set here decide which style each test chunk gets.
     */
    static LostCityProfile profile(String name, boolean space) {
        LostCityProfile profile = new LostCityProfile(name, space, false);
        profile.CITY_MAXRADIUS = 512;
        profile.CITY_STYLE_THRESHOLD = 0.5F;
        profile.CITY_STYLE_ALTERNATIVE = "lostcities:suburb";
        return profile;
    }

    /**
     * The world style offers a single city style at weight 1, so falling back to the world style
     * always gives that name.
     */
    static IDimensionInfo dimension(LostCityProfile profile, String worldStyle) {
        WorldStyle style = new WorldStyle();
        style.addCityStyle(1, worldStyle);
        return new IDimensionInfo() {
            public LostCityProfile getProfile() { return profile; }
            public long getSeed() { return 42; }
            public ResourceKey<Level> getType() { return Level.f_46428_; }
            public WorldStyle getWorldStyle() { return style; }
            // No level is given, so the style lookups under test run without one.
            public WorldGenLevel getWorld() { return null; }
        };
    }

    static String style(int cx, int cz, IDimensionInfo info) {
        return CityStyleIndex.style(new ChunkCoord(Level.f_46428_, cx, cz), info, info.getProfile()).getName();
    }

    @Test
    void chunksTakeTheStyleOfTheirCityCentreOrTheirMosslornDistrict() {
        for (String name : new String[]{"lostcities:town", "lostcities:suburb", "lostcities:village", "lostcities:standard",
                "afterfall_mosslorn:review_city", "afterfall_mosslorn:review_urban", "afterfall_mosslorn:review_residential"})
            AssetRegistries.CITYSTYLES.register(name, new CityStyle(name, null));
        // One centre uses a registered style and the other an unregistered one, to reach the
        // fallback path.
        City.registerCityCenter(new ChunkCoord(Level.f_46428_, 0, 0), 512, "lostcities:town");
        City.registerCityCenter(new ChunkCoord(Level.f_46428_, 200, 0), 512, "nowhere:style");

        IDimensionInfo plain = dimension(profile("example_afterfall_v4", false), "lostcities:village");
        assertTrue(CityStyleIndex.supports(plain, plain.getProfile()));
        assertEquals("lostcities:town", style(0, 0, plain));
        // At 24 chunks from the centre the alternative suburb style is chosen; at 40 chunks the
        // world style is chosen.
        assertEquals("lostcities:suburb", style(24, 0, plain));
        assertEquals("lostcities:village", style(0, 40, plain));
        // An unregistered style falls back to the world style, then to the standard one.
        assertEquals("lostcities:village", style(200, 0, plain));
        // When neither the centre style nor the world style is registered, the standard style is
        // returned.
        assertEquals("lostcities:standard", style(200, 0, dimension(profile("other", false), "nowhere:either")));

        // This profile name switches to the district styles: city at the centre, urban at 12
        // chunks and residential at 28. Beyond that, the world style applies.
        IDimensionInfo moss = dimension(profile("afterfall_mosslorn_review_v7b", false), "lostcities:village");
        assertEquals("afterfall_mosslorn:review_city", style(0, 0, moss));
        assertEquals("afterfall_mosslorn:review_urban", style(12, 0, moss));
        assertEquals("afterfall_mosslorn:review_residential", style(28, 0, moss));
        assertEquals("lostcities:village", style(0, 40, moss));
    }

    @Test
    void onlyFlatWorldsWithABoundedRadiusAreIndexed() {
        LostCityProfile wide = profile("wide", false);
        wide.CITY_MAXRADIUS = 5000;
        IDimensionInfo flat = dimension(profile("flat", false), "x");
        // A null dimension, a 5000 radius or a space profile each make the index unsupported.
        assertFalse(CityStyleIndex.supports(null, flat.getProfile()) || CityStyleIndex.supports(flat, wide)
                || CityStyleIndex.supports(dimension(profile("space", true), "x"), flat.getProfile()));
    }
}

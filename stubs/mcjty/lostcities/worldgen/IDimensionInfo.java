// Stand-in for Lost Cities' IDimensionInfo: only the members this mod calls.
package mcjty.lostcities.worldgen;

import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.worldgen.lost.cityassets.WorldStyle;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;

public interface IDimensionInfo {
    LostCityProfile getProfile();

    long getSeed();

    ResourceKey<Level> getType();

    WorldStyle getWorldStyle();

    WorldGenLevel getWorld();
}

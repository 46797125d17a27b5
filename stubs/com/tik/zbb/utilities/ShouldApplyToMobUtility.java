// Stand-in for ZBB's ShouldApplyToMobUtility: matches a mob's type id against the configured filter.
package com.tik.zbb.utilities;

import com.tik.zbb.config.ConfigSnapshot;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.registries.ForgeRegistries;

public class ShouldApplyToMobUtility {
    public static boolean matchesFullZbbMobFilter(Mob mob, ConfigSnapshot config) {
        if (mob == null || config == null || config.mobFilter() == null) return false;
        return config.mobFilter().contains(ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_()));
    }
}

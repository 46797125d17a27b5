// Stand-in for Minecraft's DamageTypes: the damage type keys this mod names.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DamageTypes {
    private static final ResourceKey<Registry<DamageType>> REGISTRY =
            ResourceKey.createRegistryKey(new ResourceLocation("damage_type"));

    public static final ResourceKey<DamageType> f_268433_ = ResourceKey.m_135785_(REGISTRY, new ResourceLocation("generic"));
    public static final ResourceKey<DamageType> f_268464_ = ResourceKey.m_135785_(REGISTRY, new ResourceLocation("player_attack"));
}

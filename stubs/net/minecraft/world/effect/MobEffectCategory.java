// Stand-in for Minecraft's MobEffectCategory enum.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL
}

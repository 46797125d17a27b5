// Stand-in for Minecraft's SoundEvents: only the sound this mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_12509_ = SoundEvent.m_262824_(new ResourceLocation("entity.villager.trade"));
}

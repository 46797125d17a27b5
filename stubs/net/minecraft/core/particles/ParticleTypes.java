// Stand-in for Minecraft's ParticleTypes: only the particle this mod sends.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType f_123750_ = new SimpleParticleType(new ResourceLocation("heart"));
}

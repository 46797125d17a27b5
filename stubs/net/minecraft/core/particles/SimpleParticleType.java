// Stand-in for Minecraft's SimpleParticleType: a particle with no extra options.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class SimpleParticleType implements ParticleOptions {
    private final ResourceLocation id;

    public SimpleParticleType(ResourceLocation id) { this.id = id; }
}

// Stand-in for the flashlight mod's ActiveFlashlight: one light's beam settings.
package com.keerdm.flashlightmod.client.render;

import net.minecraft.world.phys.Vec3;

public class ActiveFlashlight {
    public final float coneAngleCos;
    public final float range;
    public final boolean isShadowed;
    public final float intensity;

    public ActiveFlashlight(Vec3 position, Vec3 direction, float coneAngleCos, float range,
            boolean isShadowed, float intensity) {
        this.coneAngleCos = coneAngleCos;
        this.range = range;
        this.isShadowed = isShadowed;
        this.intensity = intensity;
    }
}

/*
 * Fills in a fixed (1, 1, 1) rotation for three ParCool dodge files that have none, and returns
 * every other input unchanged.
 */
package com.ixrefen.compat.client;

import com.alrex.parcool.client.animation.system.math.Vec3f;

import net.minecraft.resources.ResourceLocation;

/** Supplies ParCool's native camera rotation for dodge animations that specify none. */
public final class DodgeCameraDefaults {
    private static final Vec3f NATIVE_ROTATION = new Vec3f(1.0F, 1.0F, 1.0F);

    private DodgeCameraDefaults() { }

    public static Vec3f resolve(ResourceLocation location, Vec3f rotation) {
        // An existing rotation, a null location, or a location whose m_135827_ is not parcool is
        // passed through as is.
        if (rotation != null || location == null
                || !location.m_135827_().equals("parcool")) {
            return rotation;
        }
        return switch (location.m_135815_()) {
            case "dodge_right_group.json", "dodge_front_group.json", "dodge_back_group.json"
                    -> NATIVE_ROTATION;
            default -> rotation;
        };
    }
}

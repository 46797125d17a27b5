package com.ixrefen.compat.revision131;

/** Bounds the lens bloom radius; a value that is not a number gives no bloom. */
public final class FlashlightBloomBounds {
    private static final float MAX_LENS_RADIUS = 1.0F;

    public static float lensRadius(float radius) {
        return Float.isNaN(radius) ? 0.0F : Math.max(0.0F, Math.min(MAX_LENS_RADIUS, radius));
    }

    private FlashlightBloomBounds() {
    }
}

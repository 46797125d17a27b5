// Stand-in for the flashlight mod's arm blend manager: each player's raised-arm blend, interpolated per frame.
package com.keerdm.flashlightmod.client.render;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class FlashlightArmBlendManager {
    private static final Map<UUID, float[]> BLENDS = new HashMap<>();

    /** Sets this tick's blend; the previous value is kept for interpolation. */

    public static synchronized float getRaisedBlend(UUID playerId, float partialTick) {
        float[] values = BLENDS.get(playerId);
        return values == null ? 0.0F : values[0] + (values[1] - values[0]) * partialTick;
    }
}

// Stand-in for the flashlight mod's hand transform store: the latest hand transform per player.
package com.keerdm.flashlightmod.client.render;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import org.joml.Matrix4f;

public final class GlassPositionManager {
    private static final long FRESH_NANOS = 100_000_000L;
    private static final Map<UUID, HandTransformData> HANDS = new HashMap<>();

    public static synchronized void updateHandTransform(UUID playerId, Matrix4f transform, boolean leftHand) {
        HANDS.put(playerId, new HandTransformData(new Matrix4f(transform), leftHand, System.nanoTime()));
    }

    /** The stored transform if it was updated within the last 100 ms, else null. */
    public static synchronized HandTransformData getFreshHandTransform(UUID playerId) {
        HandTransformData data = HANDS.get(playerId);
        return data == null || System.nanoTime() - data.timestamp > FRESH_NANOS ? null : data;
    }

    public static final class HandTransformData {
        public final Matrix4f transformMatrix;
        public final boolean leftHand;
        public final long timestamp;

        public HandTransformData(Matrix4f transformMatrix, boolean leftHand, long timestamp) {
            this.transformMatrix = transformMatrix;
            this.leftHand = leftHand;
            this.timestamp = timestamp;
        }
    }
}

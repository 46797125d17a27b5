// Stand-in for playerAnimator's KeyframeAnimation: its length, looping, and per-bone transforms.
package dev.kosmx.playerAnim.core.data;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;
import java.util.HashMap;
import java.util.Map;

public class KeyframeAnimation {
    public final int endTick;
    public final boolean isInfinite;
    private final Map<String, Vec3f> transforms = new HashMap<>();

    public KeyframeAnimation(int endTick, boolean isInfinite) {
        this.endTick = endTick;
        this.isInfinite = isInfinite;
    }

    public Vec3f getTransform(String modelName, TransformType type) {
        return transforms.get(modelName + "/" + type);
    }
}

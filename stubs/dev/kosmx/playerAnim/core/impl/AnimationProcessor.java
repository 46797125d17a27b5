// Stand-in for playerAnimator's AnimationProcessor: reads bends from the running animation.
package dev.kosmx.playerAnim.core.impl;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.util.Pair;
import dev.kosmx.playerAnim.core.util.Vec3f;

public class AnimationProcessor {
    private IAnimation animation;
    private float tickDelta;

    public boolean isActive() { return animation.isActive(); }

    /** The bend axis and bend angle of a part. */
    public Pair<Float, Float> getBend(String modelName) {
        Vec3f bend = animation.get3DTransform(modelName, TransformType.BEND, tickDelta, new Vec3f(0, 0, 0));
        return new Pair<>(bend.x, bend.y);
    }
}

// Stand-in for playerAnimator's KeyframeAnimationPlayer: plays a keyframe animation tick by tick.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;

public class KeyframeAnimationPlayer implements IAnimation {
    private final KeyframeAnimation data;
    private int currentTick;
    private FirstPersonMode firstPersonMode = FirstPersonMode.NONE;

    public KeyframeAnimationPlayer(KeyframeAnimation data) { this.data = data; }

    public KeyframeAnimationPlayer setFirstPersonMode(FirstPersonMode mode) {
        this.firstPersonMode = mode;
        return this;
    }

    @Override public FirstPersonMode getFirstPersonMode(float tickDelta) { return firstPersonMode; }

    @Override public boolean isActive() { return data.isInfinite || currentTick <= data.endTick; }

    @Override public void tick() { if (isActive()) currentTick++; }

    @Override public void setupAnim(float tickDelta) {}

    /**
     * Returns the stored transform as is, whatever the tick or tickDelta; playerAnimator's player
     * instead interpolates between keyframes at the current tick.
     */
    @Override public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value) {
        Vec3f stored = data.getTransform(modelName, type);
        return stored == null ? value : stored;
    }
}

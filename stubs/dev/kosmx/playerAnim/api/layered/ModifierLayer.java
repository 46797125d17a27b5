// Stand-in for playerAnimator's ModifierLayer: a layer that forwards to its current animation.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.core.util.Vec3f;

public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private T animation;

    public ModifierLayer() {}

    /**
     * Swaps the animation at once; playerAnimator's ModifierLayer also holds modifiers, such as
     * fades, that this stub lacks.
     */
    public void setAnimation(T animation) { this.animation = animation; }

    @Override public boolean isActive() { return animation != null && animation.isActive(); }

    @Override public void tick() { if (animation != null) animation.tick(); }

    @Override public void setupAnim(float tickDelta) { if (animation != null) animation.setupAnim(tickDelta); }

    @Override public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value) {
        return animation == null ? value : animation.get3DTransform(modelName, type, tickDelta, value);
    }

    @Override public FirstPersonMode getFirstPersonMode(float tickDelta) {
        return animation == null ? IAnimation.super.getFirstPersonMode(tickDelta) : animation.getFirstPersonMode(tickDelta);
    }

    @Override public FirstPersonConfiguration getFirstPersonConfiguration(float tickDelta) {
        return animation == null ? IAnimation.super.getFirstPersonConfiguration(tickDelta) : animation.getFirstPersonConfiguration(tickDelta);
    }
}

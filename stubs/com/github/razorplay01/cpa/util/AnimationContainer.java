// Stand-in for CPA's animation container: owns one animation controller layer.
package com.github.razorplay01.cpa.util;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;

public class AnimationContainer {
    private final ModifierLayer<IAnimation> animationController = new ModifierLayer<>();

    public ModifierLayer<IAnimation> getAnimationController() { return animationController; }
}

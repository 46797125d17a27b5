// Stand-in for CPA's config: priorities of the main, overlay and special animation layers.
package com.github.razorplay01.cpa.config;

public class CpaConfig {
    private final AnimationSettings mainAnimations = new AnimationSettings();
    private final AnimationSettings overlayAnimations = new AnimationSettings();
    private final AnimationSettings specialAnimations = new AnimationSettings();

    public AnimationSettings getMainAnimations() { return mainAnimations; }

    public AnimationSettings getOverlayAnimations() { return overlayAnimations; }

    public AnimationSettings getSpecialAnimations() { return specialAnimations; }

    public static class AnimationSettings {
        public int animationPriority;
    }
}

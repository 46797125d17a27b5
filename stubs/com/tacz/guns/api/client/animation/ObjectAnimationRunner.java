// Stand-in for TaCZ's ObjectAnimationRunner: an animation, its progress and its transition target.
package com.tacz.guns.api.client.animation;

public class ObjectAnimationRunner {
    private ObjectAnimation animation;
    private ObjectAnimationRunner transitionTo;
    private long progressNs;

    public ObjectAnimation getAnimation() { return animation; }

    public ObjectAnimationRunner getTransitionTo() { return transitionTo; }

    public long getProgressNs() { return progressNs; }
}

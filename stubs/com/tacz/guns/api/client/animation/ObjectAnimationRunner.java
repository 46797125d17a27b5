// Stand-in for TaCZ's ObjectAnimationRunner: an animation, its progress and its transition target.
package com.tacz.guns.api.client.animation;

public class ObjectAnimationRunner {
    private final ObjectAnimation animation;
    private ObjectAnimationRunner transitionTo;
    private long progressNs;

    public ObjectAnimationRunner(ObjectAnimation animation) { this.animation = animation; }

    public ObjectAnimation getAnimation() { return animation; }

    public ObjectAnimationRunner getTransitionTo() { return transitionTo; }

    public void setTransitionTo(ObjectAnimationRunner transitionTo) { this.transitionTo = transitionTo; }

    public long getProgressNs() { return progressNs; }

    public void setProgressNs(long progressNs) { this.progressNs = progressNs; }
}

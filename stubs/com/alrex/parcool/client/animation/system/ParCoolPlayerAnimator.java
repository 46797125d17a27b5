// Stand-in for ParCool's player animator: idle while no animation is set.
package com.alrex.parcool.client.animation.system;

public class ParCoolPlayerAnimator {
    private Object animation;

    public void setAnimation(Object animation) { this.animation = animation; }

    public boolean isIdle() { return animation == null; }
}

// Stand-in for ParCool's IPlayerAnimatorHolder: players carrying a ParCool animator.
package com.alrex.parcool.client.animation.system;

public interface IPlayerAnimatorHolder {
    ParCoolPlayerAnimator getParCoolPlayerAnimator();
}

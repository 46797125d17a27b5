// Stand-in for LR Tactical's consumable animation context: whether the item is in use.
package me.xjqsh.lrtactical.api.animation;

import com.tacz.guns.api.client.animation.statemachine.AnimationStateContext;

public class ConsumableAnimationStateContext extends AnimationStateContext {
    private boolean using;

    public boolean isUsing() { return using; }

    public void setUsing(boolean using) { this.using = using; }
}

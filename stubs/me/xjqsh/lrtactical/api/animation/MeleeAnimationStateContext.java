// Stand-in for LR Tactical's melee animation context.
package me.xjqsh.lrtactical.api.animation;

import com.tacz.guns.api.client.animation.statemachine.AnimationStateContext;

public class MeleeAnimationStateContext extends AnimationStateContext {
}

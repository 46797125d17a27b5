// Stand-in for TaCZ's gun animation state context.
package com.tacz.guns.client.animation.statemachine;

import com.tacz.guns.api.client.animation.statemachine.AnimationStateContext;

public class GunAnimationStateContext extends AnimationStateContext {
}

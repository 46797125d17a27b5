// Stand-in for TaCZ's LuaAnimationStateMachine: a state machine driven by a script.
package com.tacz.guns.api.client.animation.statemachine;

import com.tacz.guns.api.client.animation.AnimationController;

public class LuaAnimationStateMachine<T extends AnimationStateContext> extends AnimationStateMachine<T> {
}

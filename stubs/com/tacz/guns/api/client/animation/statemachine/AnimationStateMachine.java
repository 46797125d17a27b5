// Stand-in for TaCZ's AnimationStateMachine: an animation controller and an optional context.
package com.tacz.guns.api.client.animation.statemachine;

import com.tacz.guns.api.client.animation.AnimationController;
import java.util.function.Consumer;

public class AnimationStateMachine<T extends AnimationStateContext> {
    private AnimationController animationController;
    private T context;

    public AnimationController getAnimationController() { return animationController; }

    public void processContextIfExist(Consumer<T> consumer) {
        if (context != null) consumer.accept(context);
    }

    /**
     * Empty here; TaCZ's update advances states and animations.
     */
    public void update() {
    }
}

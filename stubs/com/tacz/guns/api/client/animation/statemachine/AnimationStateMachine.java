// Stand-in for TaCZ's AnimationStateMachine: an animation controller and an optional context.
package com.tacz.guns.api.client.animation.statemachine;

import com.tacz.guns.api.client.animation.AnimationController;
import java.util.function.Consumer;

public class AnimationStateMachine<T extends AnimationStateContext> {
    private final AnimationController animationController;
    private T context;

    public AnimationStateMachine(AnimationController animationController) {
        this.animationController = animationController;
    }

    public AnimationController getAnimationController() { return animationController; }

    public T getContext() { return context; }

    public void setContext(T context) {
        this.context = context;
        if (context != null) context.setStateMachine(this);
    }

    public void processContextIfExist(Consumer<T> consumer) {
        if (context != null) consumer.accept(context);
    }

    public void update() {
    }
}

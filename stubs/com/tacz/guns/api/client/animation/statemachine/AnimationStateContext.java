// Stand-in for TaCZ's AnimationStateContext: its state machine and track assignments.
package com.tacz.guns.api.client.animation.statemachine;

import com.tacz.guns.api.client.animation.ObjectAnimation;
import com.tacz.guns.api.client.animation.ObjectAnimationRunner;
import java.util.HashMap;
import java.util.Map;

public class AnimationStateContext {
    private AnimationStateMachine<?> stateMachine;
    private final Map<String, Integer> tracks = new HashMap<>();

    public AnimationStateMachine<?> getStateMachine() { return stateMachine; }

    public void setStateMachine(AnimationStateMachine<?> stateMachine) { this.stateMachine = stateMachine; }

    public void setTrack(int line, int index, int track) { tracks.put(line + ":" + index, track); }

    public int getTrack(int line, int index) { return tracks.getOrDefault(line + ":" + index, -1); }

    /** Starts the named animation on a track of this context's state machine. */
    public void runAnimation(String animationName, int track, boolean blending, int playType, float transitionTimeS) {
        if (stateMachine == null) return;
        stateMachine.getAnimationController().setAnimation(track, new ObjectAnimationRunner(new ObjectAnimation(animationName)));
    }
}

// Stand-in for TaCZ's AnimationStateContext: its state machine and track assignments.
package com.tacz.guns.api.client.animation.statemachine;

import java.util.HashMap;
import java.util.Map;

public class AnimationStateContext {
    private AnimationStateMachine<?> stateMachine;
    private final Map<String, Integer> tracks = new HashMap<>();

    public AnimationStateMachine<?> getStateMachine() { return stateMachine; }

    public int getTrack(int line, int index) { return tracks.getOrDefault(line + ":" + index, -1); }

    /** Animation playback is client drawing: does nothing here (a mixin target). */
    public void runAnimation(String animationName, int track, boolean blending, int playType, float transitionTimeS) {}
}

// Stand-in for TaCZ's animation controller: the runner playing on each track.
package com.tacz.guns.api.client.animation;

import java.util.HashMap;
import java.util.Map;

public class AnimationController {
    private final Map<Integer, ObjectAnimationRunner> tracks = new HashMap<>();

    public ObjectAnimationRunner getAnimation(int track) { return tracks.get(track); }
}

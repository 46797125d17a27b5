/*
 * PlayerAnimator layer that asks a supplier which clip name is wanted and loads it through a
 * lookup function. It swaps its animation whenever the answer changes. isActive and tick both
 * resync first, so the layer follows the request even when only one of them is called.
 */
package com.ixrefen.compat.client;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A small PlayerAnimator modifier that plays whichever named clip is
 * currently requested.
 */
public final class ParkourProneLayer extends ModifierLayer<IAnimation> {
    private final Supplier<String> requested;
    private final Function<String, KeyframeAnimation> assets;
    /**
     * Last installed clip, compared by identity, so the lookup must return the same instance for a
     * name or the clip restarts on every sync.
     */
    private KeyframeAnimation current;

    public ParkourProneLayer(Supplier<String> requested,
                             Function<String, KeyframeAnimation> assets) {
        this.requested = requested;
        this.assets = assets;
    }

    private void synchronizeClip() {
        String id = requested.get();
        // A null name or a failed lookup both clear the animation.
        KeyframeAnimation clip = id == null ? null : assets.apply(id);
        // Reinstall the clip if it finished while still being requested.
        if (clip != current || (clip != null && !super.isActive())) {
            current = clip;
            // A new player instance restarts the clip from its beginning.
            setAnimation(clip == null ? null : new KeyframeAnimationPlayer(clip)
                    .setFirstPersonMode(FirstPersonMode.DISABLED));
        }
    }

    @Override
    public boolean isActive() {
        synchronizeClip();
        return super.isActive();
    }

    @Override
    public void tick() {
        synchronizeClip();
        super.tick();
    }

    /** This layer never renders in first person. */
    @Override
    public FirstPersonMode getFirstPersonMode(float tickDelta) {
        return FirstPersonMode.DISABLED;
    }
}

// Stand-in for ParCool's animation update event: the player and whether the update was stopped.
package com.alrex.parcool.client.animation.system.event;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraftforge.eventbus.api.Event;

public class AnimationUpdateEvent extends Event {
    private final AbstractClientPlayer player;
    private boolean stopped;

    public AnimationUpdateEvent(AbstractClientPlayer player) { this.player = player; }

    public AbstractClientPlayer getPlayer() { return player; }

    public void stop() { stopped = true; }

    public boolean isStopped() { return stopped; }

    public static class Pre extends AnimationUpdateEvent {
        public Pre(AbstractClientPlayer player) { super(player); }
    }
}

// Stand-in for ParCool's action events: the player and action, for try/start/tick phases.
package com.alrex.parcool.api.action;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class ParCoolActionEvent extends Event {
    private final Player player;
    private final Action action;

    public ParCoolActionEvent(Player player, Action action) {
        this.player = player;
        this.action = action;
    }

    public Player getPlayer() { return player; }

    public Action getAction() { return action; }

    @Cancelable
    public static class TryToStart extends ParCoolActionEvent {
        public TryToStart(Player player, Action action) { super(player, action); }
    }

    @Cancelable
    public static class TryToContinue extends ParCoolActionEvent {
        public TryToContinue(Player player, Action action) { super(player, action); }
    }

    public static class Start {
        public static class Post extends ParCoolActionEvent {
            public Post(Player player, Action action) { super(player, action); }
        }
    }

    public static class Tick {
        public static class Post extends ParCoolActionEvent {
            public Post(Player player, Action action) { super(player, action); }
        }
    }
}

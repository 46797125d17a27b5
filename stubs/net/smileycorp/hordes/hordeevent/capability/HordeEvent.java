// Stand-in for Hordes' HordeEvent: a player's horde state (active flag and last spawned wave).
package net.smileycorp.hordes.hordeevent.capability;

import net.minecraft.server.level.ServerPlayer;

public class HordeEvent {
    private boolean active;
    private int wave;

    public boolean isActive() { return active; }

    public void spawnWave(ServerPlayer player, int wave) {
        this.wave = wave;
    }
}

// Stand-in for Hordes' HordeSpawn capability: whether a mob came from a horde and for which player.
package net.smileycorp.hordes.hordeevent.capability;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.smileycorp.hordes.common.capability.HordesCapabilities;

public class HordeSpawn {
    private boolean hordeSpawned;
    private ServerPlayer player;

    public boolean isHordeSpawned() { return hordeSpawned; }

    public void setHordeSpawned(boolean hordeSpawned) { this.hordeSpawned = hordeSpawned; }

    public ServerPlayer getPlayer() { return player; }

    public void setPlayer(ServerPlayer player) { this.player = player; }

    public static ServerPlayer getHordePlayer(Mob mob) {
        if (mob == null) return null;
        return mob.getCapability(HordesCapabilities.HORDESPAWN).map(HordeSpawn::getPlayer).orElse(null);
    }
}

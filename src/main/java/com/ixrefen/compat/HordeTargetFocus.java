/*
 * Reports whether a zombie's current target is a valid ServerPlayer that also owns it, either as
 * its horde player or as the UUID stored under afterfall_horde_pursuit_owner.
 */
package com.ixrefen.compat;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.smileycorp.hordes.hordeevent.capability.HordeSpawn;

public final class HordeTargetFocus {
    private HordeTargetFocus() {}

    public static boolean alreadyOwned(Mob mob) {
        if (!ZombieLife.isZombie(mob) || !(mob.m_5448_() instanceof ServerPlayer player) ||
                !HordeFocus.valid(mob, player)) return false;
        return HordeSpawn.getHordePlayer(mob) == player ||
                ScriptBridge.tags(mob).m_128461_("afterfall_horde_pursuit_owner").equals(player.m_20148_().toString());
    }
}

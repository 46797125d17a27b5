/*
 * Reattaches HordeFocus goals to zombies that join a server level with no horde player and no
 * stored pursuit owner, but whose HORDESPAWN capability still reports a horde spawn.
 * HordeFocus.join covers the other cases.
 */
package com.ixrefen.compat;

import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.smileycorp.hordes.common.capability.HordesCapabilities;
import net.smileycorp.hordes.hordeevent.capability.HordeSpawn;

@Mod.EventBusSubscriber(modid = "afterfall_compat")
public final class HordeSavedFocus {
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void join(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_ || !(event.getEntity() instanceof Mob mob) ||
                !ZombieLife.isZombie(mob) || HordeSpawn.getHordePlayer(mob) != null ||
                ScriptBridge.tags(mob).m_128441_("afterfall_horde_pursuit_owner")) return;
        // Horde mobs reloaded from disk lose their player link but keep the spawn flag.
        mob.getCapability(HordesCapabilities.HORDESPAWN).ifPresent(cap -> {
            // With no horde player or owner key, FocusGoal on such a mob only finds a player
            // through the infest flag, while ApproachGoal still serves any Player target.
            if (cap.isHordeSpawned()) HordeFocus.attach(mob);
        });
    }
}

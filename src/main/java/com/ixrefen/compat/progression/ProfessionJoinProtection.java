/*
 * Protects players who are ready in StatsService but have no profession yet. A mob's retarget onto
 * such a player is cleared at LOWEST priority, after other handlers have set the target. Attacks
 * on them, or by them through the damage source's entity, are canceled at HIGHEST priority before
 * other handlers run.
 */
package com.ixrefen.compat.progression;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "afterfall_compat")
public final class ProfessionJoinProtection {
    private ProfessionJoinProtection() { }

    private static boolean isChoosing(Object entity) {
        return entity instanceof ServerPlayer player
                && StatsService.ready(player)
                && !StatsService.hasProfession(player);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void target(LivingChangeTargetEvent event) {
        if (isChoosing(event.getNewTarget())) event.setNewTarget(null);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void attack(LivingAttackEvent event) {
        // Both directions are blocked, so a player still choosing can neither be harmed nor deal
        // harm.
        if (isChoosing(event.getEntity()) || isChoosing(event.getSource().m_7639_())) {
            event.setCanceled(true);
        }
    }
}

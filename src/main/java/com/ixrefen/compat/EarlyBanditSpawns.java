/*
 * Cancels fresh server-side spawns of AbstractUnit entities while the early bandit grace window is
 * active. Entities loaded from disk and non-server levels are left alone.
 */
package com.ixrefen.compat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.nekoyuni.SimpleEnemyMod.entity.unit.PmcUnitEntity;

@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EarlyBanditSpawns {
    private EarlyBanditSpawns() {}

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void join(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || event.loadedFromDisk()
            || !(event.getEntity() instanceof AbstractUnit unit)) {
            return;
        }
        CompoundTag tag = ScriptBridge.tags(unit);
        // A unit counts as controlled when its ScriptBridge tag reports aflw_house or has a
        // non-empty aflw_base value. A PmcUnitEntity with an owner UUID counts as owned.
        boolean controlled = tag.m_128471_("aflw_house")
            || !tag.m_128461_("aflw_base").isEmpty();
        boolean owned = unit instanceof PmcUnitEntity pmc && pmc.getOwnerUUID() != null;
        // Here candidate is always true and exempt always false, so only the tick window, control
        // and ownership decide.
        if (EarlyBanditGrace.blocks(level.m_46468_(), true, controlled, owned, false)) {
            event.setCanceled(true);
        }
    }
}

/*
 * When a server-side AbstractUnit tagged aflw_bunker_resident joins without aflw_home, this
 * handler pins its current position as home. It names its base bunker_ plus the packed position,
 * turns scouting off and calls m_21530_. BanditPatrolGoal then keeps it wandering within 7 blocks
 * of that spot. A home that already exists is never overwritten, so later joins keep the first
 * position.
 */
package com.ixrefen.compat;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

@Mod.EventBusSubscriber(modid = AfterfallCompat.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BunkerResidents {
    private BunkerResidents() {}

    @SubscribeEvent
    public static void joined(EntityJoinLevelEvent event) {
        if (event.isCanceled() || !(event.getLevel() instanceof ServerLevel)
                || !(event.getEntity() instanceof AbstractUnit unit)) return;
        CompoundTag tags = ScriptBridge.tags(unit);
        if (!tags.m_128471_("aflw_bunker_resident") || tags.m_128441_("aflw_home")) return;
        BlockPos position = unit.m_20183_();
        tags.m_128356_("aflw_home", position.m_121878_());
        tags.m_128359_("aflw_base", "bunker_" + position.m_121878_());
        tags.m_128379_("aflw_scout", false);
        unit.m_21530_();
    }
}

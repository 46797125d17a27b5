/*
 * Connects Forge game-bus events to the compat hook classes. Targeting, hurt, damage, tick and
 * drop events for living entities are forwarded to AttentionHooks, MemoryHooks and
 * NativeZombieDrops. Natural zombie spawns inside cities are denied, server stop clears the static
 * state of each hook class, and operator commands print status strings or run verify checks.
 */
package com.ixrefen.compat.revision124;

import com.ixrefen.compat.CitySpawns;
import com.ixrefen.compat.CombatAttention;
import com.ixrefen.compat.ZombieLife;
import com.ixrefen.servermemory.AttentionHooks;
import com.ixrefen.servermemory.BreachHooks;
import com.ixrefen.servermemory.MemoryHooks;
import com.ixrefen.servermetro.SafeMetro;
import com.ixrefen.serverwind.SafeWind;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid="afterfall_compat",bus=Mod.EventBusSubscriber.Bus.FORGE)
public final class ServerHookEvents {
    /**
     * LOWEST priority runs this after other listeners, so its cancel or replacement target is the
     * one that stands.
     */
    @SubscribeEvent(priority=EventPriority.LOWEST) public static void target(LivingChangeTargetEvent event){
        // The target setter honours the retaliation lock: a switch away from the locked attacker is refused, else the attacker is preferred.
        if(event.getEntity() instanceof Mob mob){if(AttentionHooks.keepCurrent(mob,event.getNewTarget())){event.setCanceled(true);return;}event.setNewTarget(AttentionHooks.preferred(mob,event.getNewTarget()));}
        // A cancelled change returns early and skips MemoryHooks; non-mob entities still reach it.
        MemoryHooks.targetChanged(event);}
    @SubscribeEvent(priority=EventPriority.LOWEST) public static void hurt(LivingHurtEvent event){MemoryHooks.hurt(event);}
    @SubscribeEvent(priority=EventPriority.LOWEST) public static void damage(LivingDamageEvent event){AttentionHooks.damaged(event);}
    @SubscribeEvent public static void tick(LivingEvent.LivingTickEvent event){MemoryHooks.tick(event);}
    /**
     * Running at LOWEST priority means junk added by other drop listeners is removed too.
     */
    @SubscribeEvent(priority=EventPriority.LOWEST) public static void drops(LivingDropsEvent event){NativeZombieDrops.vanilla(event);}
    /**
     * Every hook class's static store is reset, so state from one server run does not carry into
     * the next in the same process.
     */
    @SubscribeEvent public static void stop(ServerStoppedEvent event){MemoryHooks.stop(event);BreachHooks.stop(event);AttentionHooks.stop(event);SafeMetro.clear();BuildingPressure.clear();NativeZombieDrops.clear();}

    /**
     * Only NATURAL and CHUNK_GENERATION count; spawner, command or other spawn types are never
     * denied here.
     */
    private static boolean natural(MobSpawnType type){return type==MobSpawnType.NATURAL||type==MobSpawnType.CHUNK_GENERATION;}
    @SubscribeEvent(priority=EventPriority.LOWEST) public static void naturalPosition(MobSpawnEvent.PositionCheck check){
        // Non-zombies and horde zombies are exempt from the city check.
        if(!natural(check.getSpawnType())||!ZombieLife.isZombie(check.getEntity())||CombatAttention.isHorde(check.getEntity()))return;
        ServerLevel level=check.getLevel().m_6018_();BlockPos pos=check.getEntity().m_20183_();
        // Only the block x and z decide city membership; outside cities the result is left
        // unchanged.
        if(CitySpawns.isCity(level,pos.m_123341_(),pos.m_123343_()))check.setResult(Event.Result.DENY);
    }

    /**
     * Each root command requires m_6761_(2); the bare command prints a status line and a verify
     * subcommand, where present, runs that subsystem's check.
     */
    @SubscribeEvent public static void commands(RegisterCommandsEvent event){
        event.getDispatcher().register(Commands.m_82127_("afterfall_zbb_memory").requires(source->source.m_6761_(2))
            .then(Commands.m_82127_("verify").executes(context->{String report=AttentionHooks.verify(context.getSource().m_81372_());context.getSource().m_288197_(()->Component.m_237113_(report),false);return 1;}))
            .executes(context->{context.getSource().m_288197_(()->Component.m_237113_(MemoryHooks.status()+BreachHooks.status()+AttentionHooks.status()),false);return 1;}));
        // SafeMetro.verify's exceptions are rethrown unchecked, so the fixed PASS message is sent
        // only when it returns normally.
        event.getDispatcher().register(Commands.m_82127_("afterfall_metro_hotfix").requires(source->source.m_6761_(2))
            .then(Commands.m_82127_("verify").executes(context->{try{SafeMetro.verify(context.getSource().m_81372_());}catch(Exception exception){throw new IllegalStateException(exception);}context.getSource().m_288197_(()->Component.m_237113_("PASS native unloaded-chunk guard; original MetroLife intercepted"),false);return 1;}))
            .executes(context->{context.getSource().m_288197_(()->Component.m_237113_(SafeMetro.status()),false);return 1;}));
        event.getDispatcher().register(Commands.m_82127_("afterfall_wind_hotfix").requires(source->source.m_6761_(2))
            .then(Commands.m_82127_("verify").executes(context->{String report=SafeWind.verify(context.getSource().m_81372_());context.getSource().m_288197_(()->Component.m_237113_(report),false);return 1;}))
            .executes(context->{context.getSource().m_288197_(()->Component.m_237113_(SafeWind.status()),false);return 1;}));
        // Joins the building-pressure status and the zombie-drop counters with " | " in one
        // message.
        event.getDispatcher().register(Commands.m_82127_("afterfall_pressure").requires(source->source.m_6761_(2)).executes(context->{context.getSource().m_288197_(()->Component.m_237113_(BuildingPressure.status()+" | "+NativeZombieDrops.status()),false);return 1;}));
        // NativeZombieDrops.verify throws on failure, so a report is only sent when every check
        // passes.
        event.getDispatcher().register(Commands.m_82127_("afterfall_loot_check").requires(source->source.m_6761_(2)).executes(context->{String report=NativeZombieDrops.verify();context.getSource().m_288197_(()->Component.m_237113_(report),false);return 1;}));
    }
    private ServerHookEvents(){}
}

/*
 * Cancels damage between two ServerPlayers whose UUIDs share a team in the TeamsData ledger,
 * hooking attack, hurt and First Aid limb-damage events at highest priority. teammates makes the
 * decision; blocked applies it only to sources of type DamageTypes.f_268464_ whose m_7640_() and
 * m_7639_() return the same entity.
 */
package com.ixrefen.compat.teams;

import ichttt.mods.firstaid.api.event.FirstAidLivingDamageEvent;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "afterfall_compat")
public final class TeamMeleeGuard {
    /**
     * Both entities must be distinct ServerPlayers with the same m_9236_(). The ledger comes from
     * TeamsData for the level reached through m_284548_().m_7654_().m_129783_(), and the result is
     * false while data.available() is false.
     */
    public static boolean teammates(Entity first, Entity second) {
        if (!(first instanceof ServerPlayer attacker)
                || !(second instanceof ServerPlayer target)
                || attacker == target
                || attacker.m_9236_() != target.m_9236_()) {
            return false;
        }
        TeamsData data = TeamsData.get(
                attacker.m_284548_().m_7654_().m_129783_());
        return data.available() && data.ledger.sameTeam(
                attacker.m_20148_(),
                target.m_20148_());
    }

    private static boolean blocked(Entity target, DamageSource source) {
        return source != null
                && source.m_276093_(DamageTypes.f_268464_)
                && source.m_7640_() == source.m_7639_()
                && teammates(source.m_7639_(), target);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void meleeAttack(AttackEntityEvent event) {
        if (teammates(event.getEntity(), event.getTarget())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void attackDamage(LivingAttackEvent event) {
        if (blocked(event.getEntity(), event.getSource())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void hurtDamage(LivingHurtEvent event) {
        if (blocked(event.getEntity(), event.getSource())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void limbDamage(FirstAidLivingDamageEvent event) {
        if (blocked(event.getEntity(), event.getSource())) {
            event.setCanceled(true);
        }
    }

    private TeamMeleeGuard() {
    }
}

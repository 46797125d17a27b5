/*
 * Awards combat XP for damage eligible players deal to hostile targets. A gun hit is recorded on
 * the gun mod's pre-hurt event, keyed by bullet and target UUIDs. The matching post-hurt or kill
 * event then moves it to `FINISHED` and awards `MARKSMANSHIP`. A bare-handed melee hit is recorded
 * on the first damage a target takes in a tick and awarded as `STRENGTH` at the end of that server
 * tick. All four static maps are size-capped and shared by every handler; `logout` and `clear`
 * prune them.
 */
package com.ixrefen.compat.progression.actions;

import com.ixrefen.compat.progression.ProfessionAbilities;
import com.ixrefen.compat.progression.Stat;
import com.ixrefen.compat.progression.StatsService;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;
import com.tacz.guns.api.event.common.EntityKillByGunEvent;
import com.tacz.guns.api.item.IGun;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "afterfall_compat")
public final class CombatActions {
    /**
     * `before` is target health when recorded. `maxDamage` caps the credited drop (unlimited for
     * guns, the event amount for melee), `tick` feeds the award key, and `bullet` is null for
     * melee.
     */
    private record Hit(ServerPlayer player, LivingEntity target, float before, float maxDamage,
                       long tick, UUID bullet) {
    }

    private static final Map<String, Hit> GUN = ActionSupport.boundedMap(2048);
    private static final Map<UUID, Hit> MELEE = ActionSupport.boundedMap(1024);
    private static final Map<UUID, Boolean> DAMAGED = ActionSupport.boundedMap(2048);
    /**
     * Remembers finished bullet/target keys beyond the per-tick clear, so a second pre event for
     * the same pair is not recorded again until evicted past 4096 entries or `clear` runs.
     */
    private static final Map<String, Long> FINISHED = ActionSupport.boundedMap(4096);

    private CombatActions() {
    }

    private static String key(EntityHurtByGunEvent event) {
        return event.getBullet().m_20148_() + ":" + event.getHurtEntity().m_20148_();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void gunBefore(EntityHurtByGunEvent.Pre event) {
        if (event.isCanceled() || !event.getLogicalSide().isServer()
            || !(event.getAttacker() instanceof ServerPlayer player)
            || !(event.getHurtEntity() instanceof LivingEntity target) || !ActionSupport.eligible(player)
            || !target.m_6084_() || !ActionSupport.hostile(target, player)) {
            return;
        }
        String key = key(event);
        long tick = StatsService.now(player);
        // A pending entry keeps its first health reading; later pre events for the same key do not
        // overwrite it.
        if (!FINISHED.containsKey(key) && !GUN.containsKey(key)) {
            GUN.put(key, new Hit(player, target, target.m_21223_(), Float.MAX_VALUE, tick, event.getBullet().m_20148_()));
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void gunAfter(EntityHurtByGunEvent.Post event) {
        if (event.getLogicalSide().isServer() && event.getHurtEntity() != null) {
            finishGun(key(event));
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void gunKill(EntityKillByGunEvent event) {
        if (event.getLogicalSide().isServer() && event.getKilledEntity() != null) {
            // Builds the same key as `key(event)`, so whichever of the post and kill events
            // arrives first awards the hit and the other finds nothing pending.
            finishGun(event.getBullet().m_20148_() + ":" + event.getKilledEntity().m_20148_());
        }
    }

    private static void finishGun(String key) {
        Hit hit = GUN.remove(key);
        if (hit == null) {
            return;
        }
        FINISHED.put(key, hit.tick);
        award(hit, Stat.MARKSMANSHIP, "gun");
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void melee(LivingDamageEvent event) {
        if (event.isCanceled() || event.getEntity().m_9236_().f_46443_
            || !Float.isFinite(event.getAmount()) || event.getAmount() <= 0) {
            return;
        }
        LivingEntity target = event.getEntity();
        UUID targetId = target.m_20148_();
        // Any damage marks the target, even from non-players, before the attacker checks. A second
        // damage event in the same tick drops the pending melee record, since the health drop
        // could no longer be attributed to one blow.
        Boolean previous = DAMAGED.put(targetId, true);
        if (previous != null) {
            MELEE.remove(targetId);
            return;
        }
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)
            || !ActionSupport.eligible(player)) {
            return;
        }
        // Counts as bare-handed only when the direct source entity is the player, `m_19385_`
        // equals `"player"`, and the main-hand item is not a gun.
        boolean bareHands = event.getSource().m_7640_() == player
            && event.getSource().m_19385_().equals("player")
            && !(player.m_21205_().m_41720_() instanceof IGun);
        if (bareHands && target.m_6084_() && ActionSupport.hostile(target, player)
            && Float.isFinite(event.getAmount()) && !(event.getAmount() <= 0)) {
            MELEE.put(targetId, new Hit(player, target, target.m_21223_(), event.getAmount(),
                StatsService.now(player), null));
        }
    }

    private static void award(Hit hit, Stat stat, String kind) {
        // Eligibility is checked again at award time, and the target must be in the player's
        // level.
        if (!ActionSupport.eligible(hit.player) || hit.target.m_9236_() != hit.player.m_9236_()) {
            return;
        }
        // The credited damage is the health drop since recording, capped by `maxDamage`. For
        // example, before 20, now 13, cap 6 gives 6 and thus 3 XP. The ability hooks still fire
        // for drops under 0.5, which earn no XP.
        double damage = Math.min(hit.maxDamage, Math.max(0, hit.before - hit.target.m_21223_()));
        int xp = ActionPolicy.damageXp(damage);
        if (damage > 0) {
            if (stat == Stat.MARKSMANSHIP) {
                ProfessionAbilities.gunHit(hit.player, hit.target);
            } else {
                ProfessionAbilities.meleeHit(hit.player, hit.target);
            }
        }
        if (xp > 0) {
            StatsService.award(hit.player, stat, xp,
                "combat:" + kind + ':' + hit.target.m_20148_() + ':' + hit.tick / 200);
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Runs once per tick at `END`. Clearing `GUN` here drops any gun hit whose post or kill
        // event has not arrived by then, without an award.
        for (Hit hit : MELEE.values()) {
            award(hit, Stat.STRENGTH, "melee");
        }
        MELEE.clear();
        DAMAGED.clear();
        GUN.clear();
    }

    public static void logout(UUID player) {
        // Removes only pending hits of that player; `DAMAGED` and `FINISHED` are left as they are.
        GUN.values().removeIf(hit -> hit.player.m_20148_().equals(player));
        MELEE.values().removeIf(hit -> hit.player.m_20148_().equals(player));
    }

    public static void clear() {
        GUN.clear();
        MELEE.clear();
        DAMAGED.clear();
        FINISHED.clear();
    }
}

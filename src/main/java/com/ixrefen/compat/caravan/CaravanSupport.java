/*
 * Governs combat and healing for caravan units. configure() passes an always-true predicate to
 * m_262460_ on the goals from afterfall$getTargets. The tick handler drops targets that accepts()
 * rejects and, every 20 ticks, picks the nearest acceptable one. The damage handler records when
 * and by whom a unit was hurt; accepts() turns that into a retaliation window for
 * CaravanTactics.defend, and treat() uses the hurt time to let medics heal the weakest groupmate.
 */
package com.ixrefen.compat.caravan;

import com.ixrefen.compat.mixin.MobGoalAccessor;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.nekoyuni.SimpleEnemyMod.entity.unit.PmcUnitEntity;

@Mod.EventBusSubscriber(modid = "afterfall_compat")
public final class CaravanSupport {
    private static final String HURT = "af_caravan_last_hurt", ATTACKER = "af_caravan_attacker", NEXT_TREAT = "af_caravan_next_treat";
    private CaravanSupport() {}

    /**
     * Both units must carry the caravan mark and a GROUP UUID, and the UUIDs must match. A unit
     * without GROUP is in no group, not even with itself.
     */
    public static boolean sameGroup(Entity a, Entity b) {
        if (!CaravanTags.marked(a) || !CaravanTags.marked(b)) return false;
        CompoundTag first = CaravanTags.data(a), second = CaravanTags.data(b);
        return first.m_128403_(CaravanTags.GROUP) && second.m_128403_(CaravanTags.GROUP)
            && first.m_128342_(CaravanTags.GROUP).equals(second.m_128342_(CaravanTags.GROUP));
    }

    public static void configure(PmcUnitEntity entity) {
        ((MobGoalAccessor) entity).afterfall$getTargets().m_262460_(goal -> true);
    }

    /**
     * Rejects null, other-level, self, groupmate and player targets, targets failing m_6084_ or
     * passing m_7307_, and anything past 64.0 by m_20280_. Retaliation holds when the target is
     * the recorded attacker and the last hurt was at most 200 ticks ago. Ally means the target's
     * own m_5448_ is a groupmate.
     */
    public static boolean accepts(PmcUnitEntity entity, LivingEntity target) {
        if (target == null || !target.m_6084_() || target.m_9236_() != entity.m_9236_() || target == entity
            || sameGroup(entity, target) || target instanceof Player || entity.m_7307_(target)) return false;
        double distance = entity.m_20280_(target);
        if (distance > 64D) return false;
        long now = entity.m_9236_().m_46467_(), hurt = CaravanTags.data(entity).m_128454_(HURT);
        boolean retaliation = CaravanTags.data(entity).m_128403_(ATTACKER)
            && CaravanTags.data(entity).m_128342_(ATTACKER).equals(target.m_20148_())
            && now >= hurt && now - hurt <= 200L;
        boolean ally = target instanceof Mob mob && mob.m_5448_() != null && sameGroup(entity, mob.m_5448_());
        return CaravanTactics.defend(target instanceof Enemy, retaliation, ally, distance, entity.m_21574_().m_148306_(target));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void hurt(LivingDamageEvent event) {
        // At LOWEST priority this runs after other handlers. Zero damage, unmarked entities and
        // levels with f_46443_ set are ignored.
        if (event.getAmount() <= 0F || !CaravanTags.marked(event.getEntity()) || event.getEntity().m_9236_().f_46443_) return;
        PmcUnitEntity entity = (PmcUnitEntity) event.getEntity();
        CompoundTag tags = CaravanTags.data(entity);
        tags.m_128356_(HURT, entity.m_9236_().m_46467_());
        // The hurt time is stamped for any damage, but the attacker id only for a living source
        // outside the group, so friendly fire never starts retaliation.
        if (event.getSource().m_7639_() instanceof LivingEntity attacker && !sameGroup(entity, attacker))
            tags.m_128362_(ATTACKER, attacker.m_20148_());
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        if (!CaravanTags.marked(event.getEntity()) || !(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        PmcUnitEntity entity = (PmcUnitEntity) event.getEntity();
        long now = level.m_46467_();
        // Work runs on every 10th tick per unit, offset by m_19879_ so units spread across ticks.
        // The target search below also needs every 20th tick.
        if (Math.floorMod(now + entity.m_19879_(), 10) != 0) return;
        LivingEntity target = entity.m_5448_();
        // Clearing the target also stops navigation so the unit does not keep chasing it.
        if (target != null && !accepts(entity, target)) { entity.m_6710_(null); entity.m_21573_().m_26573_(); target = null; }
        if (target != null || CaravanMerchant.trading(entity) || Math.floorMod(now + entity.m_19879_(), 20) != 0) return;
        // The scan box grows by 8 horizontally and 4 vertically. best starts at 65.0, just past
        // the 64.0 limit in accepts(), so the closest accepted candidate wins.
        LivingEntity choice = null; double best = 65D;
        for (LivingEntity candidate : level.m_6443_(LivingEntity.class, entity.m_20191_().m_82377_(8D, 4D, 8D),
                value -> value.m_6084_() && value != entity)) {
            double distance = entity.m_20280_(candidate);
            if (distance < best && accepts(entity, candidate)) { choice = candidate; best = distance; }
        }
        if (choice != null) entity.m_6710_(choice);
    }

    /**
     * Each eligible medic has the MEDIC flag, passes m_6084_, has no m_5448_, is not trading and
     * is past NEXT_TREAT. It heals the groupmate with the lowest health ratio by 4 through
     * m_5634_, then waits 200 ticks. The later of the ally's and the medic's hurt times is used,
     * so a recently hit medic also waits out the calm period. The medic can pick itself, since
     * sameGroup holds for it.
     */
    public static void treat(ServerLevel level, List<PmcUnitEntity> units, long now) {
        for (PmcUnitEntity medic : units) {
            CompoundTag tags = CaravanTags.data(medic);
            if (!tags.m_128471_(CaravanTags.MEDIC) || !medic.m_6084_() || medic.m_5448_() != null
                || CaravanMerchant.trading(medic) || now < tags.m_128454_(NEXT_TREAT)) continue;
            PmcUnitEntity patient = null; double ratio = 1D;
            for (PmcUnitEntity ally : units) {
                if (!sameGroup(medic, ally) || !ally.m_6084_() || ally.m_5448_() != null) continue;
                long hurt = Math.max(CaravanTags.data(ally).m_128454_(HURT), tags.m_128454_(HURT));
                if (!CaravanTactics.canTreat(now, tags.m_128454_(NEXT_TREAT), hurt, false, CaravanMerchant.trading(ally),
                        medic.m_20280_(ally), ally.m_21223_(), ally.m_21233_())) continue;
                double candidate = ally.m_21223_() / ally.m_21233_();
                if (candidate < ratio) { ratio = candidate; patient = ally; }
            }
            if (patient != null) {
                patient.m_5634_(4F); tags.m_128356_(NEXT_TREAT, now + 200L);
                level.m_8767_(ParticleTypes.f_123750_, patient.m_20185_(), patient.m_20186_() + 1D,
                    patient.m_20189_(), 3, 0.2D, 0.2D, 0.2D, 0D);
            }
        }
    }
}

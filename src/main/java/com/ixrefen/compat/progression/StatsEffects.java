/*
 * Scales player survival costs, weapon handling, melee, mining, incoming damage, max health and
 * bandage speed by a stat multiplier and skill-tree bonuses. On the server these values come from
 * StatsService; on the client side they come from ClientEffects. `apply` and `applyMotion` turn
 * them into attribute modifiers with fixed UUIDs, always written through `replaceAmount` so an
 * unchanged value leaves the attribute alone. A weak per-player Recovery record drives the tick
 * handler: every 100 ticks a heal runs once 200 ticks have passed without damage, and the damage
 * handlers reset that timer.
 */
package com.ixrefen.compat.progression;

import com.ixrefen.compat.progression.actions.ActionSupport;
import com.ixrefen.compat.progression.actions.MedicineActions;
import com.ixrefen.compat.progression.actions.MovementActions;
import com.ixrefen.compat.progression.effects.BandageUse;
import com.ixrefen.compat.progression.effects.ClientEffects;
import com.ixrefen.compat.progression.effects.EffectMath;
import com.ixrefen.compat.progression.effects.FirstAidScaleContext;
import com.ixrefen.compat.progression.effects.MedicalItems;
import com.ixrefen.compat.revision149.LocaleText;
import com.alrex.parcool.api.ParCoolAttributes;
import com.tacz.guns.api.item.IGun;

import ichttt.mods.firstaid.api.CapabilityExtendedHealthSystem;
import ichttt.mods.firstaid.api.damagesystem.AbstractDamageablePart;
import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;
import ichttt.mods.firstaid.api.event.FirstAidLivingDamageEvent;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "afterfall_compat")
public final class StatsEffects {
    /**
     * Fixed UUIDs let each modifier be found and replaced on later calls instead of stacking a new
     * copy each time.
     */
    public static final UUID STAMINA = UUID.fromString("10010101-7c55-46a1-a7f1-5cc61d2e0001");
    public static final UUID RECOVERY = UUID.fromString("10010101-7c55-46a1-a7f1-5cc61d2e0002");
    public static final UUID WALLRUN = UUID.fromString("10010101-7c55-46a1-a7f1-5cc61d2e0003");
    public static final UUID HEALTH = UUID.fromString("10010202-7c55-46a1-a7f1-5cc61d2e0004");
    public static final UUID SPRINT = UUID.fromString("10010202-7c55-46a1-a7f1-5cc61d2e0005");
    public static final UUID ATTACK_SPEED = UUID.fromString("10010202-7c55-46a1-a7f1-5cc61d2e0006");
    /**
     * Keyed weakly by player, so an entry does not by itself keep a player object alive;
     * `departed` also removes it at logout.
     */
    private static final Map<ServerPlayer, Recovery> RECOVERIES = new WeakHashMap<>();
    /**
     * Damage type ids that `resist` scales even without a hostile attacker; `fall` also gets the
     * FALL_RESISTANCE bonus.
     */
    private static final Set<String> ENVIRONMENT = Set.of("fall", "inFire", "onFire", "lava", "drown",
            "freeze", "lightningBolt", "flyIntoWall", "cactus", "stalagmite", "cramming",
            "fallingBlock", "fallingAnvil", "fallingStalactite", "hotFloor", "sweetBerryBush");
    /**
     * Checked before the hostile and environment tests, so, for example, `magic` damage from a
     * hostile mob is never reduced.
     */
    private static final Set<String> EXCLUDED_DAMAGE = Set.of("starve", "magic", "indirectMagic",
            "wither", "poison", "genericKill", "outOfWorld", "hunger");

    private StatsEffects() {}

    /**
     * Null input or a player that is neither a ServerPlayer nor flagged by `m_9236_().f_46443_`
     * gets the neutral 1.0, which leaves every derived factor below unscaled.
     */
    public static double factor(Player player, Stat stat) {
        if (player == null || stat == null) return 1.0D;
        if (player instanceof ServerPlayer server) return StatsRules.multiplier(stat,
                StatsService.level(server, stat));
        return player.m_9236_().f_46443_ ? ClientEffects.factor(player, stat) : 1.0D;
    }

    /**
     * A null player fails both tests and gets 0.0, which is the neutral bonus for every formula in
     * this class.
     */
    public static double treeBonus(Player player, StatTreeNode.Effect effect) {
        if (player instanceof ServerPlayer server) return StatsService.treeBonus(server, effect);
        return player != null && player.m_9236_().f_46443_ ? ClientEffects.treeBonus(player, effect)
                : 0.0D;
    }

    public static boolean hasPath(Player player, String path, int tier) {
        return false;
    }

    public static double movementNoise(Player player) {
        return 1.0D;
    }

    /**
     * The three terms multiply: a factor of 0.9 with ENERGY 0.1 and PARKOUR_COST 0.2 gives 0.9 ×
     * 0.9 × 0.8 = 0.648.
     */
    public static double energyCost(Player player) {
        return factor(player, Stat.CONDITION)
                * (1.0D - treeBonus(player, StatTreeNode.Effect.ENERGY))
                * (1.0D - treeBonus(player, StatTreeNode.Effect.PARKOUR_COST));
    }

    public static double foodCost(Player player) {
        return factor(player, Stat.CONDITION)
                * (1.0D - treeBonus(player, StatTreeNode.Effect.FOOD));
    }

    public static double thirstCost(Player player) {
        return factor(player, Stat.CONDITION)
                * (1.0D - treeBonus(player, StatTreeNode.Effect.FOOD));
    }

    /**
     * The square root softens the stat's effect on reloading, so a factor of 0.81 becomes 0.9;
     * with RELOAD 0.1 the result is 0.81.
     */
    public static double reloadFactor(Player player) {
        return Math.sqrt(factor(player, Stat.MARKSMANSHIP))
                * (1.0D - treeBonus(player, StatTreeNode.Effect.RELOAD));
    }

    public static double gunPenaltyFactor(Player player) {
        return Math.sqrt(factor(player, Stat.MARKSMANSHIP))
                * (1.0D - treeBonus(player, StatTreeNode.Effect.GUN_PENALTY));
    }

    /**
     * Unlike reload and gun penalty, recoil uses the full stat factor with no square root.
     */
    public static double recoilFactor(Player player) {
        return factor(player, Stat.MARKSMANSHIP)
                * (1.0D - treeBonus(player, StatTreeNode.Effect.RECOIL));
    }

    public static double accuracyFactor(Player player) {
        return 1.0D - treeBonus(player, StatTreeNode.Effect.ACCURACY);
    }

    /**
     * The tree bonus adds on top of the stat, so a factor of 1.2 with MEDICAL 0.25 gives 1.5.
     */
    public static double medicalHealingFactor(Player player) {
        return factor(player, Stat.MEDICINE)
                * (1.0D + treeBonus(player, StatTreeNode.Effect.MEDICAL));
    }

    public static double medicalDurationFactor(Player player) {
        return factor(player, Stat.MEDICINE)
                * (1.0D + treeBonus(player, StatTreeNode.Effect.MEDICAL_DURATION));
    }

    public static double attackSpeedFactor(Player player) {
        return 1.0D + treeBonus(player, StatTreeNode.Effect.ATTACK_SPEED);
    }

    /**
     * The request passes through unchanged for anything but an eligible ServerPlayer, for
     * non-positive amounts, and when the DURABILITY bonus is zero. Otherwise EffectMath gets a
     * random float from the player's `m_217043_()` source.
     */
    public static int durabilityDamage(LivingEntity entity, int requested) {
        if (!(entity instanceof ServerPlayer player) || !ActionSupport.eligible(player)
                || requested <= 0) return requested;
        double bonus = treeBonus(player, StatTreeNode.Effect.DURABILITY);
        return bonus <= 0.0D ? requested : EffectMath.durabilityDamage(requested, bonus,
                player.m_217043_().m_188501_());
    }

    /**
     * Returns extra health over a base of 20, negative when the factor is below 1. For example, a
     * factor of 1.1 with HEALTH 0.1 gives 20 × 1.1 × 1.1 − 20 = 4.2.
     */
    public static double statHealthBonus(Player player) {
        double base = 20.0D;
        return base * factor(player, Stat.ENDURANCE)
                * (1.0D + treeBonus(player, StatTreeNode.Effect.HEALTH)) - base;
    }

    /**
     * Each stat uses its own localized format string and receives its values multiplied by 100, so
     * they display as percentages.
     */
    public static String summary(ServerPlayer player, Stat stat) {
        if (player == null || stat == null) return LocaleText.text("afterfall.locale149.75c47aa81c26c0");
        return switch (stat) {
            // Shows total max health as 20 plus the same bonus that `apply` adds as the HEALTH
            // modifier.
            case ENDURANCE -> String.format(Locale.ROOT, LocaleText.text("afterfall.locale149.efd531e053232b"),
                    20.0D + statHealthBonus(player),
                    100.0D * treeBonus(player, StatTreeNode.Effect.SELF_REGEN),
                    100.0D * treeBonus(player, StatTreeNode.Effect.RESISTANCE));
            case CONDITION -> String.format(Locale.ROOT, LocaleText.text("afterfall.locale149.da63c2d470e0e4"),
                    100.0D * energyCost(player), 100.0D * foodCost(player),
                    100.0D * treeBonus(player, StatTreeNode.Effect.SPRINT_SPEED),
                    100.0D * treeBonus(player, StatTreeNode.Effect.FALL_RESISTANCE));
            // Shows the percentage change of the same wall-run product that `apply` writes to
            // WALLRUN.
            case AGILITY -> String.format(Locale.ROOT, LocaleText.text("afterfall.locale149.d89b01fa713f9a"),
                    100.0D * (factor(player, stat)
                            * (1.0D + treeBonus(player, StatTreeNode.Effect.WALL_DURATION)) - 1.0D),
                    100.0D * treeBonus(player, StatTreeNode.Effect.PARKOUR_COST));
            case STRENGTH -> String.format(Locale.ROOT, LocaleText.text("afterfall.locale149.f23b033e72852d"),
                    100.0D * meleeFactor(player),
                    100.0D * treeBonus(player, StatTreeNode.Effect.ATTACK_SPEED),
                    100.0D * treeBonus(player, StatTreeNode.Effect.DURABILITY),
                    100.0D * miningFactor(player));
            // The loot chance is clamped to the range from −0.4 to 0.75 before display, so a
            // factor of 0.6 plus a bonus of 0.3 shows as 75.
            case LOOTING -> String.format(Locale.ROOT, LocaleText.text("afterfall.locale149.895a92ae56f5f1"),
                    100.0D * Math.max(-0.4D, Math.min(0.75D, factor(player, stat)
                            + treeBonus(player, StatTreeNode.Effect.LOOT_CHANCE))),
                    100.0D * treeBonus(player, StatTreeNode.Effect.LOOT_AMOUNT),
                    100.0D * treeBonus(player, StatTreeNode.Effect.BOOK_XP));
            case MEDICINE -> medicalSummary(player);
            case MARKSMANSHIP -> String.format(Locale.ROOT, LocaleText.text("afterfall.locale149.fd2e7fc20f18ea"),
                    100.0D * recoilFactor(player), 100.0D * reloadFactor(player),
                    100.0D * accuracyFactor(player), 100.0D * gunPenaltyFactor(player));
        };
    }

    private static String medicalSummary(ServerPlayer player) {
        return String.format(Locale.ROOT, LocaleText.text("afterfall.locale149.428b56806b989b"),
                100.0D * medicalHealingFactor(player), 100.0D * medicalDurationFactor(player),
                100.0D * bandageFactor(player));
    }

    public static double meleeFactor(Player player) {
        return factor(player, Stat.STRENGTH)
                * (1.0D + treeBonus(player, StatTreeNode.Effect.MELEE));
    }

    public static double miningFactor(Player player) {
        return factor(player, Stat.STRENGTH)
                * (1.0D + treeBonus(player, StatTreeNode.Effect.MINING));
    }

    /**
     * Dividing by the medicine factor makes a higher stat shorten use time. For example,
     * BANDAGE_SPEED 0.2 with a factor of 1.25 gives 0.8 / 1.25 = 0.64.
     */
    public static double bandageFactor(Player player) {
        return (1.0D - treeBonus(player, StatTreeNode.Effect.BANDAGE_SPEED))
                / factor(player, Stat.MEDICINE);
    }

    /** Refreshes the stat-driven attribute modifiers and rescales First Aid health when max health changes. */
    public static void apply(ServerPlayer player) {
        // The STAMINA modifier is only ever removed here, never added back.
        AttributeInstance stamina = player.m_21051_(ParCoolAttributes.MAX_STAMINA.get());
        if (stamina != null) stamina.m_22120_(STAMINA);
        // A factor of 1.0 becomes amount 0, so this clears any RECOVERY modifier and adds none.
        replace(player.m_21051_(ParCoolAttributes.STAMINA_RECOVERY.get()), RECOVERY, 1.0D);
        replace(player.m_21051_(ParCoolAttributes.HORIZONTAL_WALL_RUN_DURATION.get()), WALLRUN,
                factor(player, Stat.AGILITY)
                        * (1.0D + treeBonus(player, StatTreeNode.Effect.WALL_DURATION)));
        // Refreshed here as well as every tick, so sprint and attack speed follow the current
        // state right after a stat change.
        applyMotion(player);
        double health = statHealthBonus(player);
        // First Aid's scale logic runs only when the HEALTH modifier actually changed, as
        // `replaceAmount` reports.
        if (replaceAmount(player.m_21051_(Attributes.f_22276_), HEALTH, health,
                AttributeModifier.Operation.ADDITION)) {
            player.getCapability(CapabilityExtendedHealthSystem.INSTANCE).ifPresent(model -> {
                // Scaling runs inside FirstAidScaleContext for this player; a resync is scheduled
                // afterwards.
                FirstAidScaleContext.with(player, () -> model.runScaleLogic(player));
                model.scheduleResync();
            });
            // If max health just dropped, current health is lowered so it never exceeds the new
            // maximum.
            if (player.m_21223_() > player.m_21233_()) player.m_21153_(player.m_21233_());
        }
    }

    private static void applyMotion(ServerPlayer player) {
        // The sprint bonus needs an eligible player with a profession who passes the `m_20159_`,
        // `m_21255_` and `f_35935_` checks, is running per MovementActions, and has horizontal
        // speed above 0.0001.
        boolean eligible = ActionSupport.eligible(player) && StatsService.hasProfession(player);
        boolean sprinting = eligible && !player.m_20159_() && !player.m_21255_()
                && !player.m_150110_().f_35935_ && MovementActions.running(player)
                && player.m_20184_().m_165924_() > 0.0001D;
        // When the player is not sprinting the factor is 1.0, so `replace` removes the SPRINT
        // modifier instead of leaving a stale boost.
        replace(player.m_21051_(Attributes.f_22279_), SPRINT,
                1.0D + (sprinting ? treeBonus(player, StatTreeNode.Effect.SPRINT_SPEED) : 0.0D));
        replace(player.m_21051_(Attributes.f_22283_), ATTACK_SPEED,
                eligible ? attackSpeedFactor(player) : 1.0D);
    }

    /**
     * Runs only in the END phase and only for server players; motion modifiers are refreshed on
     * every tick, before the recovery clock.
     */
    @SubscribeEvent
    public static void runtimeTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)) return;
        applyMotion(player);
        long now = StatsService.now(player);
        Recovery recovery = RECOVERIES.computeIfAbsent(player, ignored -> new Recovery(now));
        // A second call at the same time value does nothing, so a pulse cannot run twice for one
        // tick.
        if (now == recovery.lastTick) return;
        // If the clock went backwards or skipped more than 40 ticks, the gap counts as fresh
        // damage and the next pulse moves 100 ticks ahead, so the jump cannot trigger an immediate
        // heal.
        if (now < recovery.lastTick || now - recovery.lastTick > 40L) {
            recovery.lastDamage = now;
            recovery.nextPulse = now + 100L;
        }
        recovery.lastTick = now;
        // The next pulse is scheduled before the eligibility checks, so a failed check still waits
        // a full 100 ticks before trying again.
        if (now < recovery.nextPulse) return;
        recovery.nextPulse = now + 100L;
        // Healing also needs `m_36324_().m_38702_()` to be at least 14 and 200 ticks without
        // damage.
        if (!ActionSupport.eligible(player) || !StatsService.hasProfession(player)
                || player.m_36324_().m_38702_() < 14 || now - recovery.lastDamage < 200L) return;
        // The heal amount comes from max health, the SELF_REGEN bonus and a constant 5.0; a zero
        // or negative result skips the pulse.
        double amount = EffectMath.regeneration(player.m_21233_(),
                treeBonus(player, StatTreeNode.Effect.SELF_REGEN), 5.0D);
        if (amount <= 0.0D) return;
        // MedicineActions.sample is called both before and after the heal, bracketing it.
        MedicineActions.sample(player);
        AbstractPlayerDamageModel model = player.getCapability(CapabilityExtendedHealthSystem.INSTANCE)
                .orElse(null);
        // A First Aid model that reports the player dead blocks healing entirely.
        if (model != null && model.isDead(player)) return;
        if (model == null) {
            // Without the First Aid capability, the player is healed through `m_5634_` with the
            // whole amount.
            player.m_5634_((float) amount);
        } else {
            double missing = 0.0D;
            // Each part's deficit is clamped at zero, so a part above its maximum cannot cancel
            // out another part's need.
            for (AbstractDamageablePart part : model) missing += Math.max(0.0F,
                    part.getMaxHealth() - part.currentHealth);
            if (missing > 0.0D) {
                // Spread the heal over the parts in proportion to their missing health.
                double total = Math.min(amount, missing);
                // Example: an amount of 3, with parts missing 4 and 2 (6 in total), gives total 3,
                // so the parts heal 2 and 1.
                for (AbstractDamageablePart part : model) {
                    double need = Math.max(0.0F, part.getMaxHealth() - part.currentHealth);
                    if (need > 0.0D) part.heal((float) (total * need / missing), player, true);
                }
                // The resync is scheduled only when some health was missing.
                model.scheduleResync();
            }
        }
        MedicineActions.sample(player);
    }

    /**
     * LOWEST priority lets this handler see cancellations made by other handlers. Only a finite,
     * positive amount restarts the 200-tick no-damage window.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void incoming(LivingAttackEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && !event.isCanceled()
                && Float.isFinite(event.getAmount()) && event.getAmount() > 0.0F) {
            RECOVERIES.computeIfAbsent(player, ignored -> new Recovery(StatsService.now(player)))
                    .lastDamage = StatsService.now(player);
        }
    }

    /**
     * Damage to individual First Aid parts also restarts the window, with no check on the amount.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void incomingPart(FirstAidLivingDamageEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && !event.isCanceled())
            RECOVERIES.computeIfAbsent(player, ignored -> new Recovery(StatsService.now(player)))
                    .lastDamage = StatsService.now(player);
    }

    /**
     * Drops the recovery state at logout, so a returning player starts with fresh clocks.
     */
    @SubscribeEvent
    public static void departed(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) RECOVERIES.remove(player);
    }

    /**
     * Turns a multiplier into a MULTIPLY_TOTAL amount: 1.15 becomes 0.15, and 1.0 becomes 0, which
     * removes the modifier.
     */
    public static void replace(AttributeInstance instance, UUID id, double factor) {
        replaceAmount(instance, id, factor - 1.0D, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    /**
     * Applies an identity-stable modifier only when its amount or operation changes, and reports
     * whether the attribute was touched.
     */
    public static boolean replaceAmount(AttributeInstance instance, UUID id, double amount,
            AttributeModifier.Operation operation) {
        // A missing attribute reports no change, so callers skip their follow-up work.
        if (instance == null) return false;
        AttributeModifier existing = instance.m_22111_(id);
        // An exact match on amount and operation leaves the attribute untouched and returns false.
        if (existing != null && Double.compare(existing.m_22218_(), amount) == 0
                && existing.m_22217_() == operation) return false;
        // A near-zero amount with no existing modifier needs neither a removal nor an addition.
        if (existing == null && Math.abs(amount) < 1.0E-10D) return false;
        // The old modifier is removed first, so only one modifier with this id remains; near-zero
        // amounts end up removed and not re-added.
        instance.m_22120_(id);
        if (Math.abs(amount) > 1.0E-10D)
            instance.m_22118_(new AttributeModifier(id, "afterfall.stats", amount, operation));
        return true;
    }

    /**
     * Matches exactly two item ids within a single namespace; empty or null stacks are never
     * bandages.
     */
    public static boolean bandage(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return key != null && key.m_135827_().equals("survival_instinct")
                && (key.m_135815_().equals("bandage") || key.m_135815_().equals("homemade_bandage"));
    }

    /**
     * Looks up the full `namespace:path` id string in MedicalItems.
     */
    public static boolean medical(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return key != null && MedicalItems.contains(key.toString());
    }

    /** Scales bandage use time by the medicine stats and records the result on the user. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void startBandage(LivingEntityUseItemEvent.Start event) {
        // The BandageUse marker is reset to 0 at the start of every item use, including cancelled
        // events and non-bandage items, before any check can return. This keeps a previous bandage
        // duration from carrying over.
        if (event.getEntity() instanceof BandageUse marker) marker.afterfall$bandageDuration(0);
        if (event.isCanceled() || !(event.getEntity() instanceof Player player)
                || !bandage(event.getItem())) return;
        double factor = bandageFactor(player);
        // EffectMath.duration rescales the event's use time by the bandage factor, for example
        // 0.64 for a faster bandage.
        int adjusted = EffectMath.duration(event.getDuration(), factor);
        event.setDuration(adjusted);
        ((BandageUse) player).afterfall$bandageDuration(adjusted);
    }

    /**
     * Runs at HIGH priority, only for hits whose causing entity is a server player.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void melee(LivingHurtEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        LivingEntity target = event.getEntity();
        ResourceLocation targetId = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
        // The target counts as pmc when its registry path contains "pmc", ignoring case.
        boolean pmc = targetId != null && targetId.m_135815_().toLowerCase(Locale.ROOT).contains("pmc");
        // True only when the direct entity (`m_7640_`) is the player itself and the damage type id
        // is `player`.
        boolean original = event.getSource().m_7640_() == player
                && event.getSource().m_19385_().equals("player");
        // EffectMath.meleeEligible decides from these flags: server side, direct hit, a gun in the
        // main hand, a player target, a pmc target, and a hostile target not allied by `m_7307_`.
        if (!EffectMath.meleeEligible(!target.m_9236_().f_46443_, original,
                player.m_21205_().m_41720_() instanceof IGun, target instanceof Player,
                pmc, target instanceof Enemy && !player.m_7307_(target))) return;
        double factor = meleeFactor(player);
        // Non-finite or non-positive amounts are left unscaled.
        if (event.getAmount() > 0.0F && Float.isFinite(event.getAmount()))
            event.setAmount((float) (event.getAmount() * factor));
    }

    /**
     * Skips the event when it is cancelled or the speed is already zero or below. Otherwise the
     * STRENGTH-based mining factor boosts only a main-hand item that passes the `m_41735_` check
     * with `m_41691_` above 1.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void mining(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        ItemStack stack = player.m_21205_();
        if (event.isCanceled() || stack.m_41619_() || !stack.m_41735_(event.getState())
                || stack.m_41691_(event.getState()) <= 1.0F || event.getNewSpeed() <= 0.0F) return;
        event.setNewSpeed((float) (event.getNewSpeed() * miningFactor(player)));
    }

    /**
     * Runs at HIGH priority on server players, for finite positive damage only.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void resist(LivingHurtEvent event) {
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)
                || !Float.isFinite(event.getAmount()) || event.getAmount() <= 0.0F) return;
        DamageSource source = event.getSource();
        String type = source.m_19385_();
        if (EXCLUDED_DAMAGE.contains(type)) return;
        // Damage is scaled when there is a direct entity and the causing entity is a LivingEntity
        // that ActionSupport marks hostile, or when the type id is an environment type.
        boolean scaled = (source.m_7640_() != null && source.m_7639_() instanceof LivingEntity attacker
                && ActionSupport.hostile(attacker, player))
                || ENVIRONMENT.contains(type);
        if (!scaled) return;
        // Reductions multiply. For example, 10 fall damage with RESISTANCE 0.2 and FALL_RESISTANCE
        // 0.5 becomes 10 × 0.8 × 0.5 = 4.
        event.setAmount((float) (event.getAmount()
                * (1.0D - treeBonus(player, StatTreeNode.Effect.RESISTANCE))
                * (type.equals("fall") ? 1.0D - treeBonus(player, StatTreeNode.Effect.FALL_RESISTANCE) : 1.0D)));
    }

    /**
     * Per-player clocks in StatsService time: the last tick processed, the last damage taken, and
     * when the next heal pulse is due.
     */
    private static final class Recovery {
        long lastTick;
        long lastDamage;
        long nextPulse;

        /**
         * Every clock starts at creation time, so a new entry waits 100 ticks for its first pulse
         * and 200 ticks before it can heal.
         */
        Recovery(long now) {
            lastDamage = now;
            lastTick = now;
            nextPulse = now + 100L;
        }
    }
}

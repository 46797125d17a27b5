/*
 * Grants capstone bonuses for profession paths when other code reports medical use, hostile
 * wounds, escape moves, inspections, gun or melee hits and broken ores. Each entry point first
 * checks ready(): the player is eligible and StatsService.hasPath passes with 3. Some entry points
 * also roll a 20% chance, and each then calls due(). due() keeps one last-fired tick per ability
 * in a compound tag inside the player's persistent data. In each condition chain due() runs after
 * the other checks, so a cooldown is stamped only when the bonus will actually apply. The Clone
 * handler copies that tag to the new player entity so cooldowns and the wound time carry over.
 */
package com.ixrefen.compat.progression;

import com.ixrefen.compat.progression.actions.ActionSupport;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "afterfall_compat")
public final class ProfessionAbilities {
    private static final String DATA = "af_stats_capstones_v1";
    private static final String[] COMMON = {
            "minecraft:iron_nugget", "minecraft:string", "minecraft:paper", "minecraft:coal"
    };

    private ProfessionAbilities() { }

    /**
     * The tag is created on first use, so every later call gets the stored instance and writes to
     * it persist.
     */
    private static CompoundTag data(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData();
        if (!persisted.m_128441_(DATA)) persisted.m_128365_(DATA, new CompoundTag());
        return persisted.m_128469_(DATA);
    }

    private static boolean ready(ServerPlayer player, String path) {
        return player != null
                && ActionSupport.eligible(player)
                && StatsService.hasPath(player, path, 3);
    }

    /**
     * Returns false without touching the stamp while the cooldown runs, and otherwise records now
     * and returns true. With ticks 400 and a stored 1000, now 1300 gives false and now 1400 gives
     * true and stores 1400.
     */
    private static boolean due(ServerPlayer player, String key, long ticks) {
        long now = StatsService.now(player);
        CompoundTag data = data(player);
        if (data.m_128441_(key) && !cooldownReady(now, data.m_128454_(key), ticks)) return false;
        data.m_128356_(key, now);
        return true;
    }

    /**
     * If now is behind the stored tick the result is false, so the old stamp blocks until now
     * reaches previous plus ticks.
     */
    static boolean cooldownReady(long now, long previous, long ticks) {
        return now >= previous && now - previous >= ticks;
    }

    /**
     * Gives a 20% roll, drawn per thread so no shared Random is contended.
     */
    private static boolean chance() { return ThreadLocalRandom.current().nextDouble() < 0.2D; }

    /**
     * The window is inclusive: a wound at 500 allows escapes from 500 through 700, but not at 701.
     */
    static boolean escapeWindow(long now, long woundedAt) {
        return now >= woundedAt && now - woundedAt <= 200L;
    }

    static boolean stationaryMarksman(boolean sneaking, double horizontalSpeed) {
        // Non-finite speeds are rejected, and the threshold treats only near-zero horizontal
        // motion as standing still.
        return sneaking && Double.isFinite(horizontalSpeed) && horizontalSpeed < 0.0001D;
    }

    /**
     * Only "minecraft:" ids are matched, and stone and deepslate variants map alike. The result is
     * a path without a namespace, which the caller prefixes, e.g. "minecraft:deepslate_iron_ore"
     * gives "raw_iron". Anything else gives null.
     */
    static String oreOutput(String blockId) {
        if (blockId == null || !blockId.startsWith("minecraft:")) return null;
        return switch (blockId.substring("minecraft:".length())) {
            case "coal_ore", "deepslate_coal_ore" -> "coal";
            case "iron_ore", "deepslate_iron_ore" -> "raw_iron";
            case "copper_ore", "deepslate_copper_ore" -> "raw_copper";
            case "gold_ore", "deepslate_gold_ore" -> "raw_gold";
            case "redstone_ore", "deepslate_redstone_ore" -> "redstone";
            case "lapis_ore", "deepslate_lapis_ore" -> "lapis_lazuli";
            case "diamond_ore", "deepslate_diamond_ore" -> "diamond";
            case "emerald_ore", "deepslate_emerald_ore" -> "emerald";
            case "nether_quartz_ore" -> "quartz";
            case "nether_gold_ore" -> "gold_nugget";
            default -> null;
        };
    }

    private static MobEffect effect(String id) {
        return ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft", id));
    }

    private static void apply(LivingEntity entity, String id, int duration, int amplifier) {
        MobEffect effect = effect(id);
        // An effect missing from the registry is skipped silently.
        if (effect != null) entity.m_7292_(new MobEffectInstance(effect, duration, amplifier));
    }

    private static Item item(String id) { return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)); }
    private static void give(ServerPlayer player, ItemStack stack) {
        // If the inventory cannot take the stack, it is dropped at the player instead.
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
    }

    /**
     * The two bonuses are independent. The field path gives absorption for 200 ticks after a
     * bandage, at most once per 1800 ticks. The clinical path has a 20% chance, at most once per
     * 400 ticks, to return one copy of a consumed item.
     */
    public static void completedMedical(ServerPlayer doctor, ItemStack item, boolean bandage, boolean consumed) {
        if (bandage && ready(doctor, "doctor_field") && due(doctor, "field", 1800L)) {
            apply(doctor, "absorption", 200, 0);
        }
        if (consumed
                && ready(doctor, "doctor_clinical")
                && item != null
                && !item.m_41619_()
                && chance()
                && due(doctor, "clinical", 400L)) {
            give(doctor, refundCopy(item));
        }
    }

    /**
     * Returns a copy, so the caller's stack is left alone, with the count forced to 1 whatever the
     * original held.
     */
    static ItemStack refundCopy(ItemStack item) {
        ItemStack refund = item.m_41777_();
        refund.m_41764_(1);
        return refund;
    }

    public static void hostileWound(ServerPlayer player) {
        // Records when the player was last wounded, which escape() reads to decide whether a move
        // counts as an escape.
        if (ActionSupport.eligible(player)) data(player).m_128356_("wound", StatsService.now(player));
    }

    public static void escape(ServerPlayer player, String move) {
        if (!ready(player, "thief_shadow")
                || (!"Dodge".equals(move) && !"Vault".equals(move))) return;
        CompoundTag data = data(player);
        // A player never wounded has no stamp and gets nothing.
        if (!data.m_128441_("wound")) return;
        if (escapeWindow(StatsService.now(player), data.m_128454_("wound"))
                && due(player, "shadow", 400L)) apply(player, "speed", 60, 1);
    }

    public static void inspected(ServerPlayer player) {
        if (ready(player, "thief_scavenger")
                && chance()
                && due(player, "scavenger", 1200L)) {
            // One of the four COMMON items is picked uniformly.
            Item item = item(COMMON[ThreadLocalRandom.current().nextInt(COMMON.length)]);
            if (item != null) give(player, new ItemStack(item, 1));
        }
    }

    public static void gunHit(ServerPlayer player, LivingEntity target) {
        // The target must exist, be alive and be hostile to the player before either bonus is
        // considered.
        if (!ActionSupport.eligible(player)
                || target == null
                || !target.m_6084_()
                || !ActionSupport.hostile(target, player)) return;
        // The assault and marksman bonuses use separate cooldowns, so one hit can trigger both.
        if (ready(player, "police_assault") && due(player, "assault", 120L)) {
            apply(target, "slowness", 40, 0);
        }
        if (ready(player, "police_marksman") && stationaryMarksman(player.m_6144_(), player.m_20184_().m_165924_())
                && due(player, "marksman", 240L)) apply(target, "glowing", 100, 0);
    }

    public static void meleeHit(ServerPlayer player, LivingEntity target) {
        if (!ready(player, "miner_breaker")
                || target == null
                || !target.m_6084_()
                || !ActionSupport.hostile(target, player)
                || player.m_21223_() <= player.m_21233_() * 0.5D
                || !due(player, "breaker", 160L)) return;
        // The offsets point from the target to the player, which pushes the target away from the
        // player.
        target.m_147240_(0.6D,
                player.m_20185_() - target.m_20185_(),
                player.m_20189_() - target.m_20189_());
        apply(target, "slowness", 20, 0);
    }

    public static void oreBroken(ServerPlayer player, BlockPos position, BlockState state) {
        if (!ready(player, "miner_excavator") || !chance()) return;
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        String output = id == null ? null : oreOutput(id.toString());
        if (output == null) return;
        Item item = item("minecraft:" + output);
        if (item != null && due(player, "excavator", 100L)) {
            // Pops one item at the broken block's position rather than into the inventory.
            Block.m_49840_(player.m_9236_(), position, new ItemStack(item, 1));
        }
    }

    @SubscribeEvent
    public static void cloned(PlayerEvent.Clone event) {
        // Both entities must be server players, otherwise nothing is copied.
        if (!(event.getOriginal() instanceof ServerPlayer original)
                || !(event.getEntity() instanceof ServerPlayer replacement)) return;
        CompoundTag source = original.getPersistentData();
        if (source.m_128441_(DATA)) {
            // A copy is stored, so the old and new player entities do not share one tag instance.
            replacement.getPersistentData()
                    .m_128365_(DATA, source.m_128469_(DATA).m_6426_());
        }
    }
}

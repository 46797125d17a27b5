/*
 * Server-side hub for stat progression: Forge events, a command and outside callers reach each
 * player's StatsProfile, held in the world's StatsData. Profile changes are followed by m_77762_
 * on that data, StatsEffects.apply when levels, nodes, paths or the profession change, and a
 * StatsSnapshot sent through StatsNetwork. On login, migrate must run first, because ready, which
 * gates nearly every read and write, needs the data available, the player absent from FAILED and
 * the entry migrated. Static collections keyed by UUID hold the last sent revision, the last
 * request time and failures; they are pruned on logout and cleared at server stop.
 */
package com.ixrefen.compat.progression;

import static com.ixrefen.compat.revision149.LocaleText.component;
import static com.ixrefen.compat.revision149.LocaleText.format;
import static com.ixrefen.compat.revision149.LocaleText.text;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.puffish.skillsmod.api.SkillsAPI;

@Mod.EventBusSubscriber(modid = "afterfall_compat")
public final class StatsService {

    /**
     * Legacy SkillsAPI category paths. combat must stay first, because migrate assigns its credit
     * outright before the other categories add to it.
     */
    private static final String[] OLD = {"combat", "mining", "chopping_wood"};
    /**
     * Profile revision last pushed to each player; tick resends whenever the current revision
     * differs from it.
     */
    private static final Map<UUID, Long> SENT = new HashMap<>();
    /**
     * Value of now() at each player's last request, used to drop refreshes that arrive less than 5
     * apart.
     */
    private static final Map<UUID, Long> REQUESTS = new HashMap<>();
    /**
     * Players whose data was unavailable or whose migration threw. ready stays false for them
     * until migrate succeeds.
     */
    private static final Set<UUID> FAILED = new HashSet<>();
    /**
     * Resolved once when the class loads; StatsSnapshot requires exactly seven entries.
     */
    private static final String[] ACTIVITIES = {
        text("afterfall.locale149.8b4a37ba2c6e4d") ,
        text("afterfall.locale149.7b89c64dce3a11") ,
        text("afterfall.locale149.3e343c39db9cf1") ,
        text("afterfall.locale149.437f3af6cbc912") ,
        text("afterfall.locale149.1361665ee190e1") ,
        text("afterfall.locale149.7488bdf561ddc2") ,
        text("afterfall.locale149.317abc8bbb122f") };

    private static StatsData data(ServerPlayer player) {
        return StatsData.get(player.m_284548_().m_7654_().m_129783_());
    }

    private static StatsData.Entry entry(ServerPlayer player) {
        return data(player).entry(player.m_20148_());
    }

    public static long now(ServerPlayer player) {
        return player.m_284548_().m_7654_().m_129783_().m_46467_();
    }

    public static boolean ready(ServerPlayer player) {
        StatsData data = data(player);
        return data.available()
                && !FAILED.contains(player.m_20148_())
                && data.entry(player.m_20148_()).migrated;
    }

    /**
     * Without a ready profile every stat reads as 5, the same fallback StatsRules.level uses.
     */
    public static int level(ServerPlayer player, Stat stat) {
        return ready(player) ? entry(player).profile.level(stat) : 5;
    }

    public static boolean hasProfession(ServerPlayer player) {
        return ready(player) && entry(player).profile.profession() != null;
    }

    public static boolean hasPath(ServerPlayer player, String id, int tier) {
        return false;
    }

    public static int parkourPoints(ServerPlayer player) {
        return hasProfession(player) ? entry(player).profile.parkourPoints() : 0;
    }

    public static long revision(ServerPlayer player) {
        return ready(player) ? entry(player).profile.revision() : -1;
    }

    public static int nodeRank(ServerPlayer player, StatTreeNode node) {
        return ready(player) ? entry(player).profile.nodeRank(node) : 0;
    }

    public static double treeBonus(ServerPlayer player, StatTreeNode.Effect effect) {
        return ready(player) ? entry(player).profile.treeBonus(effect) : 0;
    }

    /**
     * The snapshot is sent whether or not the purchase succeeded, so a rejected claim still
     * refreshes the client.
     */
    public static void claimStatNode(ServerPlayer player, String id, int rank) {
        if (ready(player) && entry(player).profile.purchaseNode(id, rank)) {
            data(player).m_77762_();
            StatsEffects.apply(player);
        }
        send(player, false);
    }

    /**
     * Unlike the claim methods, a failed unlock returns false without sending anything.
     */
    public static boolean unlockParkour(ServerPlayer player, String action, int cost) {
        if (!hasProfession(player) || !entry(player).profile.unlockParkour(action, cost))
            return false;
        data(player).m_77762_();
        send(player, false);
        return true;
    }

    public static void claimPath(ServerPlayer player, String id, int tier) {
        if (ready(player) && entry(player).profile.claimPath(id, tier)) {
            data(player).m_77762_();
            StatsEffects.apply(player);
        }
        send(player, false);
    }

    /**
     * Placed blocks are keyed by the dimension id string and the position, with no ready check.
     */
    public static void markPlaced(ServerPlayer player, BlockPos pos) {
        data(player).markPlaced(player.m_9236_().m_46472_().m_135782_().toString(), pos);
    }

    public static boolean isPlaced(ServerPlayer player, BlockPos pos) {
        return data(player).isPlaced(player.m_9236_().m_46472_().m_135782_().toString(), pos);
    }

    public static long award(
            ServerPlayer player, Stat stat, long xp, String source) {
        // Nothing is awarded unless the player is ready and the m_7500_, m_5833_ and m_6084_
        // checks pass.
        if (!ready(player)
                || player.m_7500_()
                || player.m_5833_()
                || !player.m_6084_()) return 0;

        StatsProfile profile = entry(player).profile;
        long before = profile.revision();
        int level = profile.level(stat);
        long amount = profile.award(stat, xp, source, now(player));

        // A change in revision is how a real change is detected. Only a level change triggers
        // effects, an immediate send and the level-up packet. XP-only gains wait for the next
        // 20-tick pass of tick, which compares the new revision against SENT.
        if (before != profile.revision()) {

            data(player).m_77762_();
            boolean leveled = level != profile.level(stat);

            if (leveled) {
                StatsEffects.apply(player);
                send(player, false);
                StatsNetwork.sendLevelUp(player, stat, level, profile.level(stat));
            }
        }
        return amount;
    }

    public static boolean inspectContainer(ServerPlayer player, BlockPos pos, BlockPos other) {
        if (!hasProfession(player)
                || player.m_7500_()
                || player.m_5833_()
                || !player.m_6084_()) return false;

        StatsData.Entry data = entry(player);
        String dimension = player.m_9236_().m_46472_().m_135782_().toString();
        // The long from pos.m_121878_() keys the inspection gate. other may be null and is only
        // checked for earlier loot records.
        long chest = pos.m_121878_();
        if (!data.canInspect(dimension, chest)) return false;

        // If either block already has a once:loot record, the container is remembered as inspected
        // and no inspection XP is given.
        for (BlockPos candidate : new BlockPos[] {pos, other}) {

            if (candidate == null) continue;

            String source = "once:loot:"
                    + dimension + ":"
                    + candidate.m_123341_() + ":"
                    + candidate.m_123342_() + ":"
                    + candidate.m_123343_();
            if (data.profile.recordedLoot(source)) {
                data.rememberInspection(dimension, chest);
                data(player).m_77762_();
                return false;
            }
        }

        int before = data.profile.level(Stat.LOOTING);
        long amount = data.profile.awardInspection("inspect:" + dimension + ":" + chest, now(player));

        // A zero award leaves the container unremembered, so it can be inspected again.
        if (amount <= 0) return false;

        data.rememberInspection(dimension, chest);

        data(player).m_77762_();

        if (data.profile.level(Stat.LOOTING) > before) {
            StatsEffects.apply(player);
            StatsNetwork.sendLevelUp(player, Stat.LOOTING, before, data.profile.level(Stat.LOOTING));
        }

        send(player, false);
        return true;
    }

    /**
     * An empty string is a plain refresh, limited to one every 5 units of now(). A non-empty id is
     * a profession choice and is never throttled. The default of -100 lets the first request
     * through, while a refresh at 103 after one at 100 is dropped.
     */
    public static void request(ServerPlayer player, String requested) {
        long now = now(player);
        long previous = REQUESTS.getOrDefault(player.m_20148_(), -100L);

        if (requested.isEmpty() && now - previous < 5) return;

        // Recorded before the choice is tried, so a rejected choice also restarts the refresh
        // window.
        REQUESTS.put(player.m_20148_(), now);

        if (ready(player) && !requested.isEmpty() && entry(player).profile.choose(requested)) {

            StatsData.Entry data = entry(player);
            // Credits stored by migrate are paid out as once:legacy awards, one per stat, and then
            // every slot is zeroed.
            for (Stat stat : Stat.values()) {

                if (data.credit[stat.ordinal()] > 0)
                    data.profile.award(
                            stat, data.credit[stat.ordinal()], "once:legacy:" + stat.name(), now);

                data.credit[stat.ordinal()] = 0;
            }

            data(player).m_77762_();
            StatsEffects.apply(player);
            ProfessionSetup.grant(player, requested);
        }

        // Sent with options set whether or not the choice succeeded.
        send(player, true);
    }

    /**
     * Fills seven slots indexed by Stat ordinal. When the player is not ready, a new empty
     * StatsProfile supplies the values and levels show 5. StatsRules then gives progress 0 and
     * span 80 because there is no profession, and the notice reports whether the data is
     * available.
     */
    private static void send(ServerPlayer player, boolean options) {

        boolean ready = ready(player);
        StatsProfile profile = ready ? entry(player).profile : new StatsProfile();
        int[] levels = new int[7];
        long[] progress = new long[7];
        long[] spans = new long[7];
        String[] effects = new String[7];

        for (Stat stat : Stat.values()) {

            int i = stat.ordinal();
            levels[i] = ready ? profile.level(stat) : 5;
            progress[i] =
                    StatsRules.progress(profile.profession(), stat, profile.xp(stat));
            spans[i] =
                    StatsRules.span(profile.profession(), stat, profile.xp(stat));
            effects[i] = ready ? StatsEffects.summary(player, stat) : StatsRules.effect(stat, levels[i]);
        }

        int[] treePoints = new int[7];
        for (Stat stat : Stat.values()) treePoints[stat.ordinal()] = profile.treePoints(stat);

        String message = ready
                ? ""
                : data(player).available()
                        ? text("afterfall.locale149.3671dba9b97b5d")
                        : text("afterfall.locale149.25327e6d5ecee8");
        StatsNetwork.send(
                player,
                new StatsSnapshot(
                        profile.profession() == null ? "" : profile.profession().id(),
                        profile.playstyle(),
                        profile.revision(),
                        levels,
                        progress,
                        spans,
                        effects,
                        ACTIVITIES,
                        message,
                        profile.path() == null ? "" : profile.path().id(),
                        profile.pathTier(),
                        profile.totalGainedLevels(),
                        profile.parkourPoints(),
                        profile.treeRanks(),
                        treePoints),
                options);
        // Recording the sent revision here keeps tick from resending until the profile changes.
        SENT.put(player.m_20148_(), profile.revision());
    }

    /**
     * Runs on every login. The first successful run exports legacy SkillsAPI data, turns it into
     * credits, calls StatsStorage.confirmBackup, and then resets and locks the old categories;
     * later runs only lock them again. Any RuntimeException leaves the entry unmigrated and the
     * player in FAILED, so the next login retries.
     */
    private static void migrate(ServerPlayer player) {

        StatsData data = data(player);
        if (!data.available()) {
            FAILED.add(player.m_20148_());
            return;
        }

        StatsData.Entry entry = data.entry(player.m_20148_());
        boolean imported = false;
        try {

            if (!entry.migrated) {

                // Export and credit calculation happen only once: a retry after a failed run
                // reuses the stored legacy tag and credits rather than exporting categories that
                // may already be reset.
                if (entry.legacy == null) {
                    CompoundTag legacy = new CompoundTag();
                    SkillsAPI.exportPlayerData(player, legacy);
                    long[] credit = new long[7];
                    for (String name : OLD) {

                        SkillsAPI.getCategory(new ResourceLocation(
                                        "skill_tree_for_pufferfishs_skills", name))
                                .ifPresent(category -> {
                                    int xp =
                                                    category.getExperience()
                                                            .map(value -> value.getTotal(player))
                                                            .orElse(0);
                                    int points = category.getSpentPoints(player);

                                    // Credit is floor(sqrt(xp)) * 4 plus 8 per spent point, capped
                                    // at 120. For example, 100 XP with 2 points gives 56, and 400
                                    // XP with 5 points reaches 120.
                                    long value = Math.min(
                                            120,
                                            Math.max(
                                                    0,
                                                    (long) Math.sqrt(Math.max(0, xp)) * 4L
                                                            + Math.max(0, points) * 8L));

                                    // combat sets STRENGTH and MARKSMANSHIP; the other categories
                                    // add to STRENGTH and LOOTING, each capped at 120. For
                                    // example, combat 56 followed by mining 40 and chopping_wood
                                    // 40 leaves STRENGTH at 120 (136 capped) and LOOTING at 80.
                                    if (name.equals("combat")) {
                                        credit[Stat.STRENGTH.ordinal()] = value;
                                        credit[Stat.MARKSMANSHIP.ordinal()] = value;
                                    } else {
                                        credit[Stat.STRENGTH.ordinal()] = Math.min(
                                                120,
                                                credit[Stat.STRENGTH.ordinal()] + value);
                                        credit[Stat.LOOTING.ordinal()] = Math.min(
                                                120,
                                                credit[Stat.LOOTING.ordinal()] + value);
                                    }
                                });
                    }

                    entry.legacy = legacy.m_6426_();

                    System.arraycopy(credit, 0, entry.credit, 0, credit.length);
                    data.m_77762_();
                }

                StatsStorage.confirmBackup(
                        player.m_284548_().m_7654_().m_129783_(), data);

                // Set only after the backup is confirmed, so a failure before that point restores
                // nothing.
                imported = true;

                for (String name : OLD) {

                    SkillsAPI.getCategory(new ResourceLocation(
                                    "skill_tree_for_pufferfishs_skills", name))
                            .ifPresent(category -> {
                                category.resetSkills(player);
                                category.lock(player);
                            });
                }

                entry.migrated = true;
                data.m_77762_();
            } else {

                // Already migrated: the old categories are only locked again on each login.
                imported = true;

                for (String name : OLD) {

                    SkillsAPI.getCategory(new ResourceLocation(
                                    "skill_tree_for_pufferfishs_skills", name))
                            .ifPresent(category -> category.lock(player));
                }
            }

            FAILED.remove(player.m_20148_());
        } catch (RuntimeException exception) {
            // A failure after imported is set restores the stored legacy tag into SkillsAPI. An
            // error in that restore is attached to the original exception, which is then logged.
            entry.migrated = false;

            FAILED.add(player.m_20148_());

            if (imported && entry.legacy != null) {
                try {

                    SkillsAPI.importPlayerData(
                            player, entry.legacy.m_6426_());
                } catch (RuntimeException restore) {
                    exception.addSuppressed(restore);
                }
            }

            data.m_77762_();

            LogUtils.getLogger().error(
                            "Afterfall stat migration failed for {}. Original skill data retained.",
                            player.m_20148_(),
                            exception);
        }
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {

        // migrate runs before effects and the send because ready depends on its result. The
        // options flag is set only for a ready player who has no profession.
        if (event.getEntity() instanceof ServerPlayer player) {
            SENT.remove(player.m_20148_());
            migrate(player);
            StatsEffects.apply(player);
            send(player, ready(player) && !hasProfession(player));
        }
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {

        if (event.getEntity() instanceof ServerPlayer player) {
            StatsEffects.apply(player);
            send(player, false);
        }
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {

        if (event.getEntity() instanceof ServerPlayer player) {
            // Changing dimension clears StatsActions state for the player, as logout does, and
            // then reapplies effects.
            StatsActions.logout(player.m_20148_());
            StatsEffects.apply(player);
            send(player, false);
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping FAILED here means the next login's migrate decides readiness afresh.
        UUID id = event.getEntity().m_20148_();
        SENT.remove(id);
        REQUESTS.remove(id);
        FAILED.remove(id);
        StatsActions.logout(id);
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {

        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player))
            return;

        // Runs only when f_19797_ is a multiple of 20, and only in the END phase.
        if (player.f_19797_ % 20 != 0) return;

        if (ready(player)) {
            StatsActions.sample(player);

            long revision = entry(player).profile.revision();
            // Catches changes made without a send, such as XP that did not cause a level-up.
            if (SENT.getOrDefault(player.m_20148_(), -1L) != revision) send(player, false);
        }
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {

        // Static state outlives a server stop within the same process, so it is emptied here.
        SENT.clear();
        REQUESTS.clear();
        FAILED.clear();
        StatsActions.clear();
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {

        event.getDispatcher()
                .register(
                        Commands.m_82127_("afterfall_stats")
                                .executes(context -> {
                                    // The bare command sends the snapshot with options set.
                                    send(context.getSource().m_81375_(), true);
                                    return 1;
                                })
                                .then(Commands.m_82127_("status")
                                        .executes(context -> {
                                            // status reads the entry without the ready check, so
                                            // it reports even before migration completes.
                                            StatsProfile profile = entry(context.getSource().m_81375_()).profile;
                                            context.getSource().m_288197_(() -> {
                                                String profession = profile.profession() == null
                                                        ? text("afterfall.locale149.df12aeba9bb9f9")
                                                        : profile.profession().title();
                                                String playstyle = profile.playstyle();
                                                return component(format(
                                                        "afterfall.locale149.72a03dec72856f",
                                                        profession,
                                                        playstyle));
                                            }, false);
                                            return 1;
                                        })));
    }

    private StatsService() {}
}

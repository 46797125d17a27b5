/*
 * Rewards breaking ore- or stone-tagged blocks that were not player-placed, and marks placed
 * blocks so that breaking them later earns nothing. A break queues a per-player Work entry due one
 * tick later. The server tick end checks that the block type at that position changed, then awards
 * strength (6 for ore, 2 for stone) and reports ore to ProfessionAbilities. Entries are removed
 * once checked or once they can no longer be checked, and empty player lists are dropped
 * afterwards.
 */
package com.ixrefen.compat.progression.actions;

import com.ixrefen.compat.progression.ProfessionAbilities;
import com.ixrefen.compat.progression.Stat;
import com.ixrefen.compat.progression.StatsService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.Tags;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "afterfall_compat")
public final class WorkActions {
    /**
     * Pending break checks per player UUID, with capacity 1024 from ActionSupport.boundedMap; each
     * list is capped at 64 by queue.
     */
    private static final Map<UUID, List<Work>> WORK = ActionSupport.boundedMap(1024);
    private record Craft(ServerPlayer player, Container grid, int[] before, String output, long tick) {}
    private record Work(ServerPlayer player, String dim, BlockPos pos, BlockState state, long due, boolean mine, boolean ore) {}
    private WorkActions() {}
    /**
     * Entries past 64 per player are silently dropped. broken only queues breaks that are
     * uncancelled at lowest priority, not marked placed, ore- or stone-tagged, with m_60800_ at
     * least 1 and m_36298_ true.
     */
    private static void queue(Work work) { List<Work> queued = WORK.computeIfAbsent(work.player.m_20148_(), ignored -> new ArrayList<>()); if (queued.size() < 64) queued.add(work); }
    // Break results are checked one tick later, so only blocks that actually disappeared are rewarded
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void broken(BlockEvent.BreakEvent event) { if (!event.isCanceled() && event.getPlayer() instanceof ServerPlayer player && ActionSupport.eligible(player) && !StatsService.isPlaced(player, event.getPos())) { BlockState state = event.getState(); boolean ore = state.m_204336_(Tags.Blocks.ORES), stone = state.m_204336_(Tags.Blocks.STONE); if ((ore || stone) && state.m_60800_(player.m_9236_(), event.getPos()) >= 1F && player.m_36298_(state)) queue(new Work(player, ActionSupport.dimension(player), event.getPos().m_7949_(), state, StatsService.now(player) + 1L, true, ore)); } }
    /**
     * Runs at lowest priority and skips cancelled events, so only placements that went through are
     * marked. Multi-place events also mark every replaced snapshot position.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void placed(BlockEvent.EntityPlaceEvent event) { if (!event.isCanceled() && event.getEntity() instanceof ServerPlayer player) { if (event instanceof BlockEvent.EntityMultiPlaceEvent multi) for (BlockSnapshot snapshot : multi.getReplacedBlockSnapshots()) StatsService.markPlaced(player, snapshot.getPos()); StatsService.markPlaced(player, event.getPos()); } }
    /**
     * The due time is compared with each owner's own StatsService.now. Entries more than 40 ticks
     * overdue, belonging to an ineligible owner, in another dimension, or failing m_46805_ are
     * discarded without an award.
     */
    @SubscribeEvent public static void tick(TickEvent.ServerTickEvent event) { if (event.phase != TickEvent.Phase.END) return; WORK.forEach((player, values) -> values.removeIf(work -> { ServerPlayer owner = work.player; long now = StatsService.now(owner); if (now < work.due) return false; if (now - work.due > 40L || !ActionSupport.eligible(owner) || !work.dim.equals(ActionSupport.dimension(owner)) || !owner.m_9236_().m_46805_(work.pos)) return true; BlockState current = owner.m_9236_().m_8055_(work.pos); if (work.mine && current.m_60734_() != work.state.m_60734_() && !StatsService.isPlaced(owner, work.pos)) { String context = ActionSupport.location(owner, "mine", work.pos); StatsService.award(owner, Stat.STRENGTH, work.ore ? 6L : 2L, context); if (work.ore) ProfessionAbilities.oreBroken(owner, work.pos, work.state); } return true; })); WORK.values().removeIf(List::isEmpty); }
    /**
     * Drops the player's pending break checks on logout.
     */
    public static void logout(UUID player) { WORK.remove(player); }
    public static void clear() { WORK.clear(); }
}

/*
 * Holds a mailbox for each server level of leaf edges aimed at chunks other than the one being
 * decorated, saves it with the level, and places those edges once their chunk can be reached.
 * Overgrowth calls offer, and offer fills the mailbox. A chunk load, or a direct flushNear call,
 * then schedules a server task. The task drains the 3×3 chunks around that chunk and places each
 * edge that still fits.
 */
package com.ixrefen.compat.mosslorn;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "afterfall_compat")
public final class MosslornCanopyEdges {
    /**
     * The weak keys let an unloaded level's mailbox be dropped. The wrapper locks single calls,
     * and offer locks the map itself for its get-then-put.
     */
    private static final Map<ServerLevel, CanopyMailbox<BlockState>> WORLDS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final String SAVE_ID = "afterfall_mosslorn_canopies";

    /**
     * Wraps the same mailbox instance that WORLDS holds, so each save writes a fresh snapshot of
     * the entries still pending.
     */
    public static final class Saved extends SavedData {
        final CanopyMailbox<BlockState> box;
        Saved(CanopyMailbox<BlockState> box) { this.box = box; }
        public static Saved load(CompoundTag tag) {
            CanopyMailbox<BlockState> box = new CanopyMailbox<>();
            ListTag edges = tag.m_128437_("edges", 10);
            // The read cap of 131072 equals the mailbox capacity of 512 chunks × 256 entries.
            for (int i = 0; i < Math.min(edges.size(), 131072); i++) {
                CompoundTag edge = edges.m_128728_(i);
                String leaf = edge.m_128461_("leaf");
                // Only the two leaf kinds that the save writes are accepted. Any other name is
                // skipped.
                if (leaf.equals("oak_leaves") || leaf.equals("birch_leaves"))
                    box.offer(edge.m_128451_("x"), edge.m_128451_("y"), edge.m_128451_("z"), edge.m_128451_("base"), MosslornOvergrowth.leaf(leaf));
            }
            return new Saved(box);
        }
        public boolean m_77764_() { return true; }
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag edges = new ListTag();
            for (CanopyMailbox.Entry<BlockState> entry : box.snapshot()) {
                CompoundTag edge = new CompoundTag();
                edge.m_128405_("x", entry.x()); edge.m_128405_("y", entry.y()); edge.m_128405_("z", entry.z()); edge.m_128405_("base", entry.base());
                // Any state whose block is not birch leaves is saved as oak leaves.
                edge.m_128359_("leaf", entry.value().m_60734_() == MosslornOvergrowth.leaf("birch_leaves").m_60734_() ? "birch_leaves" : "oak_leaves");
                edges.add(edge);
            }
            tag.m_128365_("edges", edges); return tag;
        }
    }

    @SubscribeEvent
    public static void worldLoaded(LevelEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // When no saved data comes back, no mailbox is registered here. The first offer for the
        // level creates one.
        Saved saved = level.m_8895_().m_164858_(Saved::load, SAVE_ID);
        if (saved != null) WORLDS.put(level, saved.box);
    }

    /**
     * The get-or-create runs under the map lock, so concurrent callers for one level share a
     * single mailbox.
     */
    public static void offer(ServerLevel level, int x, int y, int z, int base, BlockState state) {
        boolean created = false;
        CanopyMailbox<BlockState> box; synchronized (WORLDS) {
            box = WORLDS.get(level);
            if (box == null) { box = new CanopyMailbox<>(); WORLDS.put(level, box); created = true; }
        }
        // This runs outside the map lock, because the mailbox has its own lock.
        box.offer(x, y, z, base, state);
        // Only the caller that created the mailbox schedules its registration as saved data on the
        // server thread. Entries offered later still save, because Saved holds the same mailbox.
        if (created) {
            Saved saved = new Saved(box); MinecraftServer server = level.m_7654_();
            server.m_6937_(new TickTask(server.m_129921_(), () -> level.m_8895_().m_164855_(SAVE_ID, saved)));
        }
    }

    @SubscribeEvent
    public static void loaded(ChunkEvent.Load event) {
        // Events for levels that are not server levels are ignored.
        if (event.getLevel() instanceof ServerLevel level)
            flushNear(level, event.getChunk().m_7697_().f_45578_, event.getChunk().m_7697_().f_45579_);
    }

    public static void flushNear(ServerLevel level, int chunkX, int chunkZ) {
        CanopyMailbox<BlockState> box = WORLDS.get(level);
        // With no mailbox, or an empty one, no task is scheduled.
        if (box == null || box.empty()) return;
        MinecraftServer server = level.m_7654_();
        server.m_6937_(new TickTask(server.m_129921_(), () -> {
            for (int dz = -1; dz <= 1; dz++) for (int dx = -1; dx <= 1; dx++) {
                int cx = chunkX + dx, cz = chunkZ + dz;
                // A chunk that the chunk source returns as null is skipped, and its entries stay
                // pending for a later flush.
                if (level.m_7726_().m_7131_(cx, cz) == null) continue;
                // take removes the entries before they are checked, so an edge that fails the
                // check is dropped rather than queued again.
                for (CanopyMailbox.Entry<BlockState> entry : box.take(cx, cz)) {
                    // Example with base = 64: an edge at y = 66 needs soil at (x, 64, z), while
                    // one at y = 67 needs only a soft target block.
                    net.minecraft.core.BlockPos pos = new net.minecraft.core.BlockPos(entry.x(), entry.y(), entry.z());
                    // Low edges are only placed while the soil under them is still there.
                    if (MosslornOvergrowth.soft(level.m_8055_(pos)) && (entry.y() > entry.base() + 2 || MosslornOvergrowth.soil(level.m_8055_(new net.minecraft.core.BlockPos(entry.x(), entry.base(), entry.z())))))
                        level.m_7731_(pos, entry.value(), 2);
                }
            }
        }));
    }

    private MosslornCanopyEdges() {}
}

/*
 * Credits a player for opening a container that StatsService.isPlaced does not report. A main-hand
 * right-click on a randomizable container records an anchor. The next menu-open within five ticks
 * consumes the anchor and must be backed by that block, including both halves of a double chest,
 * before StatsService.inspectContainer is called. Scripted KubeJS menus over storage blocks are
 * checked separately through inspectedDecor and scriptedContainer.
 */
package com.ixrefen.compat.progression.actions;

import com.ixrefen.compat.progression.StatsService;
import com.ixrefen.compat.progression.content.DoomsdayActor;

import dev.latvian.mods.kubejs.gui.InventoryKJSSlot;
import dev.latvian.mods.kubejs.gui.KubeJSMenu;

import java.util.BitSet;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "afterfall_compat")
public final class LootActions {
    /**
     * One pending anchor per player, from the latest qualifying right-click.
     */
    private static final Map<UUID, Anchor> ANCHORS = ActionSupport.boundedMap(1024);
    private LootActions() {}

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void interacted(PlayerInteractEvent.RightClickBlock event) {
        if (event.isCanceled() || event.getHand() != InteractionHand.MAIN_HAND
                || !(event.getEntity() instanceof ServerPlayer player)) return;
        // Any earlier anchor is cleared first, so only the latest click can match an open, even
        // when this click is rejected below.
        ANCHORS.remove(player.m_20148_());
        if (!ActionSupport.eligible(player) || !player.m_9236_().m_46805_(event.getPos())
                || StatsService.isPlaced(player, event.getPos())) return;
        var state = player.m_9236_().m_8055_(event.getPos());
        // Blocks that DoomsdayActor.storage accepts are not anchored; only
        // RandomizableContainerBlockEntity blocks are.
        if (DoomsdayActor.storage(state.m_60734_())
                || !(player.m_9236_().m_7702_(event.getPos()) instanceof RandomizableContainerBlockEntity)) return;
        ANCHORS.put(player.m_20148_(), new Anchor(event.getPos().m_7949_(), ActionSupport.dimension(player),
                StatsService.now(player), state, false));
    }

    @SubscribeEvent
    public static void opened(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !ActionSupport.eligible(player)) return;
        // The anchor is removed by any open, so it matches at most one menu. It must date from 0
        // to 5 ticks ago and be in the same dimension, and its position must still pass the
        // placement and m_46805_ checks.
        Anchor anchor = ANCHORS.remove(player.m_20148_());
        if (anchor == null || StatsService.now(player) < anchor.tick || StatsService.now(player) - anchor.tick > 5
                || !anchor.dim.equals(ActionSupport.dimension(player)) || StatsService.isPlaced(player, anchor.pos)
                || !player.m_9236_().m_46805_(anchor.pos)) return;
        var block = player.m_9236_().m_7702_(anchor.pos);
        Container anchored = block instanceof RandomizableContainerBlockEntity ? (Container) block : null;
        AbstractContainerMenu menu = event.getContainer();
        boolean bound = false;
        // The menu is bound when one of its slots uses the block's container directly or uses a
        // CompoundContainer that includes it.
        if (anchored != null) for (Slot slot : menu.f_38839_) if (slot.f_40218_ == anchored
                || (slot.f_40218_ instanceof CompoundContainer compound && compound.m_18927_(anchored))) {
            bound = true;
            break;
        }
        // Containers with more than 108 slots are ignored.
        if (!bound || anchored == null || anchored.m_6643_() > 108) return;
        BlockPos identity = anchor.pos; BlockPos other = null;
        // For a chest that is not single, the neighbour half must also pass the checks and appear
        // in a compound slot of the menu. canonical orders the pair, so opening either half yields
        // the same identity and other.
        if (anchor.state.m_60734_() instanceof ChestBlock
                && anchor.state.m_61143_(ChestBlock.f_51479_) != ChestType.SINGLE) {
            BlockPos second = anchor.pos.m_121945_(ChestBlock.m_51584_(anchor.state));
            if (!player.m_9236_().m_46805_(second) || StatsService.isPlaced(player, second)) return;
            var neighbor = player.m_9236_().m_7702_(second); bound = false;
            for (Slot slot : menu.f_38839_) if (slot.f_40218_ instanceof CompoundContainer compound
                    && neighbor instanceof Container neighborContainer && compound.m_18927_(neighborContainer)) {
                bound = true;
                break;
            }
            if (!bound) return;
            BlockPos[] pair = canonical(anchor.pos, second);
            identity = pair[0]; other = pair[1];
        }
        StatsService.inspectContainer(player, identity, other);
    }

    /**
     * Returns true only when StatsService.inspectContainer accepts the inspection. It returns
     * false for a null or ineligible player, a position failing the m_46805_ or placement check, a
     * block that DoomsdayActor.storage rejects, a player whose m_20275_ to the block centre
     * exceeds 256, or a validated container that isn't the same object as menuData.
     */
    public static boolean inspectedDecor(ServerPlayer player, int x, int y, int z, Object menuData) {
        if (player == null || !ActionSupport.eligible(player)) return false;
        BlockPos pos = new BlockPos(x,y,z);
        var level = player.m_284548_();
        if (!level.m_46805_(pos) || StatsService.isPlaced(player, pos)
                || !DoomsdayActor.storage(level.m_8055_(pos).m_60734_())
                || player.m_20275_(x+.5,y+.5,z+.5) > 256.0) return false;
        Container menuContainer = scriptedContainer(player.f_36096_, player, level.m_7702_(pos));
        return menuContainer != null && menuContainer == menuData && StatsService.inspectContainer(player, pos, null);
    }

    /**
     * Returns the container only when the menu is this player's KubeJSMenu and each slot is either
     * in the player inventory or an InventoryKJSSlot on that container. Each index from 0 to size
     * minus 1 must be used exactly once. Example: a 27-slot container needs entries covering 0 to
     * 26; a repeated or missing index returns null.
     */
    public static Container scriptedContainer(AbstractContainerMenu menu, ServerPlayer player, BlockEntity block) {
        if (!(menu instanceof KubeJSMenu kubeMenu) || kubeMenu.player != player
                || kubeMenu.guiData == null || !(kubeMenu.guiData.inventory instanceof Container container)
                || !(container instanceof SimpleContainer || container == block)
                || container == player.m_150109_()) return null;
        int limit = container.m_6643_();
        if (limit < 1 || limit > 108) return null;
        BitSet seen = new BitSet(limit);
        for (Slot slot : menu.f_38839_) {
            if (slot instanceof InventoryKJSSlot entry) {
                if (entry.inventory != container || entry.invIndex < 0 || entry.invIndex >= limit
                        || seen.get(entry.invIndex)) return null;
                seen.set(entry.invIndex);
            } else if (slot.f_40218_ != player.m_150109_()) return null;
        }
        return seen.cardinality() == limit ? container : null;
    }

    public static void logout(UUID id) { ANCHORS.remove(id); }
    public static void clear() { ANCHORS.clear(); }

    /**
     * Puts the position with the smaller m_121878_ value first; equal values keep the given order.
     */
    public static BlockPos[] canonical(BlockPos first, BlockPos second) {
        return Long.compare(first.m_121878_(), second.m_121878_()) <= 0 ? new BlockPos[]{first, second}
                : new BlockPos[]{second, first};
    }

    private record Anchor(BlockPos pos, String dim, long tick, net.minecraft.world.level.block.state.BlockState state,
            boolean inspectedDecor) {}
    private record Open(AbstractContainerMenu menu, BlockEntity block,
            Container container, Anchor anchor, java.util.Map<ItemKey, Integer> contents,
            java.util.Map<ItemKey, Integer> inventory) {}
    private record ItemKey(String item, CompoundTag tag) {}
}

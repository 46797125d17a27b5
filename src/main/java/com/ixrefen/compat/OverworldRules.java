/*
 * Restricts which dimensions players may enter or stay in, and strips starter books once per
 * player. Travel into any dimension that DimensionPolicy.allowed rejects is cancelled. Every
 * portal spawn is cancelled, and using an ender eye on an end portal frame fails. Login, respawn
 * and dimension change all call returnHome, which moves a player out of a rejected dimension. Only
 * the first login per player sweeps the inventory through StarterBookPolicy; a flag in the
 * player's ScriptBridge tag keeps it from running again.
 */
package com.ixrefen.compat;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.EnderEyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.EndPortalFrameBlock;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OverworldRules {
    /**
     * Key of the persistent flag in the player's ScriptBridge tag. Once it is true the inventory
     * sweep in login is skipped for good, so changing this string makes every player be swept
     * again.
     */
    private static final String CLEANED = "afterfall_extra_starter_books_removed_v1";

    private OverworldRules() {
    }

    /**
     * Highest priority so the cancellation is in place before lower-priority listeners handle the
     * travel.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void travel(EntityTravelToDimensionEvent event) {
        // The target dimension is checked by its "namespace:path" id string, the same form
        // returnHome checks.
        if (!DimensionPolicy.allowed(event.getDimension().m_135782_().toString())) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void portal(BlockEvent.PortalSpawnEvent event) {
        // Cancelled unconditionally, with no dimension or position check.
        event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void endEye(PlayerInteractEvent.RightClickBlock event) {
        // Both conditions must hold: the held item is an ender eye and the clicked block is an end
        // portal frame.
        if (event.getItemStack().m_41720_() instanceof EnderEyeItem
                && event.getLevel().m_8055_(event.getPos()).m_60734_() instanceof EndPortalFrameBlock) {
            event.setCanceled(true);
            // Besides cancelling, the interaction is reported as FAIL rather than left to the
            // default result.
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // returnHome runs before the flag check, so the dimension rule applies on every login, not
        // only the first.
        returnHome(player);
        CompoundTag tag = ScriptBridge.tags(player);
        if (tag.m_128471_(CLEANED)) return;
        Inventory inventory = player.m_150109_();
        // Walks every slot index. A stack whose item has no registry key is never removed, and a
        // stack with no tag passes "" as its book id.
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            CompoundTag stackTag = stack.m_41783_();
            if (key != null && StarterBookPolicy.removable(key.toString(), stackTag == null ? "" : stackTag.m_128461_("patchouli:book")))
                inventory.m_6836_(i, ItemStack.f_41583_);
        }
        // Marks the inventory as changed once after the sweep.
        inventory.m_6596_();
        // Set even when nothing was removed, so a player without books is not rescanned on later
        // logins.
        tag.m_128379_(CLEANED, true);
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) returnHome(player);
    }

    @SubscribeEvent
    public static void changed(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) returnHome(player);
    }

    /**
     * Does nothing if the current dimension is allowed or there is no server. Otherwise it
     * teleports to the centre of the spawn block with the level's spawn angle as yaw and pitch 0;
     * spawn (10, 64, -3) becomes (10.5, 64, -2.5).
     */
    private static void returnHome(ServerPlayer player) {
        if (DimensionPolicy.allowed(player.m_9236_().m_46472_().m_135782_().toString())) return;
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        ServerLevel level = server.m_129783_();
        BlockPos pos = level.m_220360_();
        player.m_8999_(level, pos.m_123341_() + .5, pos.m_123342_(), pos.m_123343_() + .5, level.m_220361_(), 0);
    }
}

/*
 * Strips unwanted intro books from a player's inventory during the first ticks after login, until
 * a DONE flag is stored on them. joined queues players without the flag and turns off
 * ConfigSystem's giveManualsOnJoin setting. tick counts ticks per queued player and calls clean at
 * each TIMES mark; after the last mark it sets DONE and drops the entry. QUEUE is touched only
 * from these server event handlers and is cleared when the server stops.
 */
package com.ixrefen.compat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import mcinterface1201.BuilderItem;

import minecrafttransportsimulator.items.instances.ItemItem;
import minecrafttransportsimulator.jsondefs.JSONItem;
import minecrafttransportsimulator.systems.ConfigSystem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class IntroManuals {
    /**
     * Once this flag is true on a player, later logins queue nothing.
     */
    private static final String DONE = "afterfall_intro_manuals_v31_done";
    // Ticks after login at which the inventory is swept again.
    private static final int[] TIMES = {1, 40, 240, 420};
    /**
     * A relogin before DONE is set replaces the entry with a fresh Pending, restarting the sweeps
     * from the first mark.
     */
    private static final Map<UUID, Pending> QUEUE = new HashMap<>();

    private IntroManuals() {}

    /**
     * elapsed counts ticks since queueing; index is the next TIMES mark to reach.
     */
    private static final class Pending {
        int elapsed;
        int index;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void joined(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (ConfigSystem.settings != null)
            ConfigSystem.settings.general.giveManualsOnJoin.value = false;
        if (!ScriptBridge.tags(player).m_128471_(DONE)) QUEUE.put(player.m_20148_(), new Pending());
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        // Works once per server tick, at the END phase only.
        if (event.phase != TickEvent.Phase.END || QUEUE.isEmpty()) return;
        MinecraftServer server = event.getServer();
        Iterator<Map.Entry<UUID, Pending>> iterator = QUEUE.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Pending> entry = iterator.next();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            // An offline player's entry is dropped without DONE, so their next login queues them
            // again.
            if (player == null) {
                iterator.remove();
                continue;
            }
            Pending value = entry.getValue();
            value.elapsed++;
            // elapsed keeps counting from queueing, so sweeps fall at ticks 1, 40, 240 and 420. At
            // elapsed 40 with index 1, clean runs and index becomes 2.
            if (value.elapsed < TIMES[value.index]) continue;
            clean(player);
            if (++value.index == TIMES.length) {
                ScriptBridge.tags(player).m_128379_(DONE, true);
                iterator.remove();
            }
        }
    }

    private static void clean(ServerPlayer player) {
        Inventory inventory = player.m_150109_();
        for (int index = 0; index < inventory.m_6643_(); index++) {
            ItemStack stack = inventory.m_8020_(index);
            if (stack.m_41619_()) continue;
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            if (id == null) continue;
            CompoundTag tag = stack.m_41783_();
            // True only for a BuilderItem wrapping an ItemItem whose definition type is BOOKLET.
            boolean booklet = stack.m_41720_() instanceof BuilderItem builder &&
                    builder.getWrappedItem() instanceof ItemItem item &&
                    ((JSONItem)item.definition).item.type == JSONItem.ItemComponentType.BOOKLET;
            // Missing tags become empty strings, so the policy never gets null.
            if (IntroBookPolicy.unwanted(id.toString(),
                    tag == null ? "" : tag.m_128461_("title"),
                    tag == null ? "" : tag.m_128461_("patchouli:book"), booklet))
                inventory.m_6836_(index, ItemStack.f_41583_);
        }
        inventory.m_6596_();
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        // Clearing stops entries from one server session carrying into the next in the same
        // process.
        QUEUE.clear();
    }
}

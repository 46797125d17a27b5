/*
 * Replaces vanilla zombies that join the overworld inside a Lost Cities city chunk with infectious
 * zombies. The join handler only queues candidates. The server tick handler drains up to eight per
 * tick into replace. replace copies the old mob's saved data and health onto the new one, adds it,
 * moves the mount and riders, then discards the original.
 */
package com.ixrefen.compat;

import com.ixrefen.compat.revision149.LocaleText;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CityVanillaSwap {
    private record Pending(ServerLevel level, Mob mob) {}

    // Bounded: once full, further replacements are dropped; cleared when the server stops.
    private static final ArrayBlockingQueue<Pending> queue = new ArrayBlockingQueue<>(8_192);

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void join(EntityJoinLevelEvent event) {
        // Only server-side overworld mobs whose registry id is exactly minecraft:zombie are
        // queued; the city test waits until replacement.
        if (!(event.getLevel() instanceof ServerLevel level) || level.m_46472_() != Level.f_46428_) return;
        if (!(event.getEntity() instanceof Mob mob)) return;
        var id = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        if (id == null || !id.toString().equals("minecraft:zombie")) return;
        queue.offer(new Pending(level, mob));
    }

    private static void replace(Pending pending) {
        ServerLevel level = pending.level;
        Mob vanilla = pending.mob;
        // Skips mobs that died, were removed or are outside a city by the time the queue reaches
        // them.
        if (!vanilla.m_6084_() || vanilla.m_213877_() || !CitySpawns.isCity(level, vanilla.m_20185_(), vanilla.m_20189_()))
            return;
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("infectious:zombie"));
        if (type == null || !(type.m_20615_(level) instanceof Mob zombie)) return;

        CompoundTag tag = vanilla.m_20240_(new CompoundTag());
        // Stripping these keys before loading keeps the new entity's own UUID, type and attributes
        // while it takes the rest of the saved state.
        tag.m_128473_("UUID");
        tag.m_128473_("id");
        tag.m_128473_("Attributes");
        tag.m_128473_(LocaleText.text("afterfall.locale149.55898449eb74fb"));
        tag.m_128473_("Passengers");
        zombie.m_20258_(tag);
        // Keeps the health fraction, capped at full: 10 of 20 health on a zombie with max 30 gives
        // 15.
        zombie.m_21153_(zombie.m_21233_() * Math.min(1.0F, vanilla.m_21223_() / vanilla.m_21233_()));
        // If the new zombie cannot be added, the vanilla mob stays.
        if (!pending.level.m_7967_(zombie)) return;

        Entity vehicle = vanilla.m_20202_();
        // Riders are copied first because remounting them changes the passenger list being
        // iterated.
        List<Entity> riders = List.copyOf(vanilla.m_20197_());
        if (vehicle != null) zombie.m_7998_(vehicle, true);
        for (Entity rider : riders) rider.m_7998_(zombie, true);
        vanilla.m_146870_();
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        for (int i = 0; i < 8; i++) {
            Pending item = queue.poll();
            if (item == null) break;
            replace(item);
        }
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        queue.clear();
    }
}

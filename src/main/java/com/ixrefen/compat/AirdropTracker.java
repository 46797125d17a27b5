/*
 * Keeps a per-level index of dyairdrop carrier entities so nearby() can find them without scanning
 * the world. A Forge join event on a server level adds an entity whose type id passes carrier(),
 * and a leave event removes it by UUID. Level unload drops one level's entries and server stop
 * drops all of them. nearby() walks one level's entries and prunes any whose reference was
 * cleared, whose entity reports m_213877_, or that now sits in another level; it returns those
 * whose bounding box overlaps the query window on all three axes.
 */
package com.ixrefen.compat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = AfterfallCompat.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AirdropTracker {
    /**
     * Keyed by level identity rather than equals. Each inner map is keyed by UUID, so a rejoin
     * replaces the old reference. WeakReference lets an entity be collected even if no leave event
     * removed it.
     */
    private static final Map<ServerLevel, Map<UUID, WeakReference<Entity>>> LEVELS = new IdentityHashMap<>();

    private AirdropTracker() {}

    /**
     * Matches the four airdrop families by prefix, so any suffixed variant counts, but the flare
     * must match exactly; every other namespace returns false.
     */
    public static boolean carrier(String namespace, String path) {
        return namespace.equals("dyairdrop") && (
                path.startsWith("airdrop")
                        || path.startsWith("smallairdrop")
                        || path.startsWith("weaponairdrop")
                        || path.startsWith("medicalairdrop")
                        || path.equals("projectile_flare"));
    }

    @SubscribeEvent
    public static void joined(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Entity entity = event.getEntity();
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        // A type with no registry key is skipped.
        if (id == null || !carrier(id.m_135827_(), id.m_135815_())) return;
        LEVELS.computeIfAbsent(level, ignored -> new LinkedHashMap<>())
                .put(entity.m_20148_(), new WeakReference<>(entity));
    }

    @SubscribeEvent
    public static void left(EntityLeaveLevelEvent event) {
        Map<UUID, WeakReference<Entity>> entities = LEVELS.get(event.getLevel());
        if (entities != null) entities.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void unloaded(LevelEvent.Unload event) {
        LEVELS.remove(event.getLevel());
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        LEVELS.clear();
    }

    public static List<Entity> nearby(
            ServerLevel level, double x, double y, double z, double horizontalRange, double verticalRange) {
        Map<UUID, WeakReference<Entity>> entities = LEVELS.get(level);
        if (entities == null) return List.of();
        List<Entity> result = new ArrayList<>();
        Iterator<WeakReference<Entity>> iterator = entities.values().iterator();
        while (iterator.hasNext()) {
            Entity entity = iterator.next().get();
            if (entity == null || entity.m_213877_() || entity.m_9236_() != level) {
                iterator.remove();
                continue;
            }
            AABB box = entity.m_20191_();
            if (AxisWindow.overlaps(box.f_82288_, box.f_82291_, x, horizontalRange)
                    && AxisWindow.overlaps(box.f_82289_, box.f_82292_, y, verticalRange)
                    && AxisWindow.overlaps(box.f_82290_, box.f_82293_, z, horizontalRange)) {
                result.add(entity);
            }
        }
        return result;
    }
}

/*
 * Restricts natural zombie spawns in the overworld to Lost Cities city chunks, plus caves for
 * certain infectious types. isCity and isCave classify a position, and blocked combines them with
 * CitySpawnPolicy. Three spawn-event handlers apply the result: the placement check, the position
 * check and finalize, where early-game grace can also cancel spawns.
 */
package com.ixrefen.compat;

import mcjty.lostcities.LostCities;
import mcjty.lostcities.api.ILostChunkInfo;
import mcjty.lostcities.api.ILostCityInformation;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CitySpawns {
    private CitySpawns() {
    }

    public static boolean isCity(ServerLevel level, double x, double z) {
        // Rejects null levels, non-finite coordinates and other dimensions before any chunk math.
        if (level == null || !Double.isFinite(x) || !Double.isFinite(z) || level.m_46472_() != Level.f_46428_) return false;
        // Floors before shifting so negative coordinates map correctly: x -0.5 floors to -1, which
        // shifts to chunk -1.
        int cx = (int) Math.floor(x) >> 4;
        int cz = (int) Math.floor(z) >> 4;
        // Returns false when the chunk is not present rather than loading it, and also when Lost
        // Cities has no instance.
        if (!level.m_7232_(cx, cz) || LostCities.lostCitiesImp == null) return false;
        ILostCityInformation info = LostCities.lostCitiesImp.getLostInfo(level);
        if (info == null) return false;
        ILostChunkInfo chunk = info.getChunkInfo(cx, cz);
        return chunk != null && chunk.isCity();
    }

    private static boolean zombieType(EntityType<?> type) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (id == null) return false;
        String path = id.m_135815_();
        // Treats any infectious entity, any path containing zombi, and husk and drowned as
        // zombies.
        return id.m_135827_().equals("infectious") || path.contains("zombi") || path.equals("husk") || path.equals("drowned");
    }

    private static String typeId(EntityType<?> type) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        return id == null ? "" : id.toString();
    }

    public static boolean isCave(ServerLevel level, BlockPos pos) {
        if (level.m_46472_() != Level.f_46428_ || !level.m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4)) return false;
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
        // Without city data the ceiling is the surface height; in a city chunk it becomes the real
        // height of the chunk's city level.
        int ceiling = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);

        if (isCity(level, x, z)) {
            ILostCityInformation info = LostCities.lostCitiesImp.getLostInfo(level);
            ceiling = info.getRealHeight(info.getChunkInfo(x >> 4, z >> 4).getCityLevel());
        }

        // Needs 12 blocks of room up to the ceiling and no view of the sky at the position.
        if (ceiling - y < 12 || level.m_46861_(pos)) return false;

        int[] levels = {y + 4, y + 8, y + 16, y + 32, y + 64, ceiling - 4, ceiling - 8};
        for (int scanY : levels) {
            // Probes must lie more than 2 above y and below the ceiling. For y 40 and ceiling 60,
            // the probes 44, 48, 56, 56 and 52 are tested, while 72 and 104 are skipped.
            if (scanY <= y + 2 || scanY >= ceiling) continue;
            var id = ForgeRegistries.BLOCKS.getKey(level.m_8055_(new BlockPos(x, scanY, z)).m_60734_());
            if (id == null) continue;
            switch (id.toString()) {
                // The first probe that hits a listed stone decides. With sky false and solid true,
                // this reduces to the 12-block room check already passed, so it returns true.
                case "minecraft:stone", "minecraft:deepslate", "minecraft:granite", "minecraft:diorite",
                     "minecraft:andesite", "minecraft:tuff", "minecraft:calcite", "minecraft:dripstone_block":
                    return CitySpawnPolicy.caveGeometry(y, ceiling, false, true);
                default:
            }
        }
        return false;
    }

    private static boolean blocked(boolean zombie, EntityType<?> entityType, MobSpawnType spawnType, ServerLevel level, BlockPos pos) {
        // Only zombies spawned for a natural reason outside city chunks reach the policy, which
        // then spares cave-type spawns in caves.
        if (!zombie || spawnType == null || !CitySpawnPolicy.natural(spawnType.name())) return false;
        if (isCity(level, pos.m_123341_(), pos.m_123343_())) return false;
        String type = typeId(entityType);
        return CitySpawnPolicy.blocks(true, spawnType.name(), false, type,
                CitySpawnPolicy.caveType(type) && isCave(level, pos));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void placement(MobSpawnEvent.SpawnPlacementCheck event) {
        EntityType type = event.getEntityType();
        MobSpawnType source = event.getSpawnType();
        ServerLevel level = event.getLevel().m_6018_();
        BlockPos pos = event.getPos();
        // Natural cave-type spawns in caves get their own verdict and skip the block rule. They
        // are allowed when no earlier handler denied them and the monster spawn rules pass, and
        // denied otherwise. Lowest priority lets this see other handlers' results.
        if (source != null && CitySpawnPolicy.natural(source.name())
                && CitySpawnPolicy.caveType(typeId(type)) && isCave(level, pos)) {
            if (event.getResult() != Event.Result.DENY
                    && Monster.m_219013_(type, event.getLevel(), source, pos, event.getRandom()))
                event.setResult(Event.Result.ALLOW);
            else event.setResult(Event.Result.DENY);
            return;
        }
        if (blocked(zombieType(type), type, source, level, pos)) event.setResult(Event.Result.DENY);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void position(MobSpawnEvent.PositionCheck event) {
        if (blocked(ZombieLife.isZombie(event.getEntity()), event.getEntity().m_6095_(), event.getSpawnType(), event.getLevel().m_6018_(), event.getEntity().m_20183_()))
            event.setResult(Event.Result.DENY);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void finalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        ServerLevel level = event.getLevel().m_6018_();
        MobSpawnType reason = event.getSpawnType();
        boolean zombie = ZombieLife.isZombie(event.getEntity());
        // && binds before ||. This cancels a blocked spawn, or a spawn during the early grace
        // window when the random roll is at least RETAIN_RATE, keeping about that fraction.
        if (blocked(zombie, event.getEntity().m_6095_(), reason, level, BlockPos.m_274561_(event.getX(), event.getY(), event.getZ()))
                || EarlyZombieGrace.active(level.m_46468_(), reason == null ? null : reason.name(), zombie)
                && Math.random() >= EarlyZombieGrace.RETAIN_RATE) event.setSpawnCancelled(true);
    }
}

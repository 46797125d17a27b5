/*
 * Adds life to Lost Cities rail tunnels in the overworld. Each loaded overworld chunk is queued
 * per level with a two-second delay. At the end of every server tick, each level polls its queue
 * once and runs improve on the result: improve powers plain rails that stand on redstone blocks,
 * may place one minecart, and records the chunk in MetroData so the work happens once. Every 1260
 * ticks, ambient may spawn a few infectious zombies near players who are underground beside those
 * rails. The queue map and the tick counter are shared static state, cleared when the server
 * stops.
 */
package com.ixrefen.compat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mcjty.lostcities.LostCities;
import mcjty.lostcities.api.ILostChunkInfo;
import mcjty.lostcities.api.ILostCityInformation;
import mcjty.lostcities.api.RailChunkType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.PoweredRailBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.RailShape;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(
   modid = "afterfall_compat",
   bus = Mod.EventBusSubscriber.Bus.FORGE
)
public final class MetroLife {
   /**
    * One queue per level, created on the first overworld chunk load with capacity 8192. Entries
    * are removed only by clearing the map at server stop.
    */
   private static final ConcurrentHashMap<ServerLevel, BaseCandidateQueue> queues = new ConcurrentHashMap<>();
   private static long ticks;

   private MetroLife() {
   }

   @SubscribeEvent
   public static void load(ChunkEvent.Load event) {
      if (event.getLevel() instanceof ServerLevel level && level.m_46472_() == Level.f_46428_) {
         ChunkPos pos = event.getChunk().m_7697_();
         // The deadline is now plus 2,000,000,000 ns, i.e. two seconds before the chunk can be
         // polled.
         queues.computeIfAbsent(level, ignored -> new BaseCandidateQueue(8192)).offer(pos.f_45578_, pos.f_45579_, System.nanoTime() + 2000000000L);
      }
   }

   /**
    * Returns the absolute block height of the chunk's rail level. It returns Integer.MIN_VALUE as
    * a "no metro here" sentinel when the chunk isn't loaded, Lost Cities isn't present, the level
    * has no city info, the chunk has no rails, or the rails aren't below the city level.
    */
   private static int railBase(ServerLevel level, int cx, int cz) {
      if (level.m_7232_(cx, cz) && LostCities.lostCitiesImp != null) {
         ILostCityInformation info = LostCities.lostCitiesImp.getLostInfo(level);
         if (info == null) {
            return Integer.MIN_VALUE;
         } else {
            ILostChunkInfo chunk = info.getChunkInfo(cx, cz);
            return chunk != null && chunk.getRailType() != RailChunkType.NONE && chunk.getRailLevel() < chunk.getCityLevel()
               ? info.getRealHeight(chunk.getRailLevel())
               : Integer.MIN_VALUE;
         }
      } else {
         return Integer.MIN_VALUE;
      }
   }

   private static boolean id(BlockState state, String expected) {
      ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
      return key != null && key.toString().equals(expected);
   }

   /**
    * Reads the block only when its chunk is loaded, so a probe past a chunk edge returns false
    * instead of loading the neighbour.
    */
   private static boolean rail(ServerLevel level, BlockPos pos) {
      return level.m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4) && level.m_8055_(pos).m_60734_() instanceof BaseRailBlock;
   }

   /**
    * A cart spot is a fluid-free rail shaped straight east-west or north-south, with rails at both
    * ends along that axis and air above. Ascending and curved shapes leave both offsets zero and
    * are rejected.
    */
   private static boolean cartSpot(ServerLevel level, BlockPos pos) {
      BlockState state = level.m_8055_(pos);
      if (state.m_60734_() instanceof BaseRailBlock rail && state.m_60819_().m_76178_()) {
         RailShape shape = state.m_61143_(rail.m_7978_());
         int dx = shape == RailShape.EAST_WEST ? 1 : 0;
         int dz = shape == RailShape.NORTH_SOUTH ? 1 : 0;
         if (dx == 0 && dz == 0) {
            return false;
         } else {
            return rail(level, pos.m_7918_(dx, 0, dz)) && rail(level, pos.m_7918_(-dx, 0, -dz)) && level.m_8055_(pos.m_7494_()).m_60795_();
         }
      } else {
         return false;
      }
   }

   /**
    * Returns early without marking the chunk done when there is no rail level or powered_rail
    * isn't registered. A chunk already in MetroData is skipped.
    */
   private static void improve(ServerLevel level, int cx, int cz) {
      int y = railBase(level, cx, cz);
      if (y == Integer.MIN_VALUE) {
         return;
      }
      MetroData data = MetroData.get(level);
      if (data.contains(cx, cz)) {
         return;
      }
      // All nine chunks around the target must be loaded, because the scan reaches one block into
      // each neighbour. Otherwise the chunk is requeued with a two-second delay.
      for (int x = cx - 1; x <= cx + 1; x++) {
         for (int z = cz - 1; z <= cz + 1; z++) {
            if (!level.m_7232_(x, z)) {
               queues.get(level).offer(cx, cz, System.nanoTime() + 2000000000L);
               return;
            }
         }
      }
      Block powered = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft:powered_rail"));
      if (powered == null) {
         return;
      }
      List<BlockPos> carts = new ArrayList<>();
      Map<BlockPos, BlockState> states = new LinkedHashMap<>();
      // Scans 27 layers, from one below the rail level to 25 above it, over an 18 by 18 area: the
      // chunk plus a one-block border. Border rails are recorded with their current state but
      // never converted. Only rails inside the chunk become cart candidates.
      for (int py = y - 1; py <= y + 25; py++) {
         for (int px = cx * 16 - 1; px <= cx * 16 + 16; px++) {
            for (int pz = cz * 16 - 1; pz <= cz * 16 + 16; pz++) {
               BlockPos pos = new BlockPos(px, py, pz);
               BlockState state = level.m_8055_(pos);
               if (state.m_60734_() instanceof BaseRailBlock rail) {
                  RailShape shape = state.m_61143_(rail.m_7978_());
                  boolean localChunkRail = px >> 4 == cx && pz >> 4 == cz;
                  // For example, a north_south rail on a redstone block becomes a powered rail
                  // with the same shape, powered set to true and the old waterlogged value kept.
                  if (localChunkRail && id(state, "minecraft:rail") && MetroPolicy.convert(shape.m_7912_(), id(level.m_8055_(pos.m_7495_()), "minecraft:redstone_block"))) {
                     state = powered.m_49966_()
                        .m_61124_(PoweredRailBlock.f_55214_, shape)
                        .m_61124_(PoweredRailBlock.f_55215_, Boolean.valueOf(true))
                        .m_61124_(BaseRailBlock.f_152149_, state.m_61143_(BaseRailBlock.f_152149_));
                  }
                  states.put(pos, state);
                  if (localChunkRail) {
                     carts.add(pos);
                  }
               }
            }
         }
      }
      // Flag 2 sends changes to clients without neighbour updates. The first pass places only
      // positions whose block type changed. The second pass reapplies any recorded state that no
      // longer matches exactly, so rails whose state shifted during the first pass end up as
      // scanned.
      for (Map.Entry<BlockPos, BlockState> entry : states.entrySet()) {
         if (level.m_8055_(entry.getKey()).m_60734_() != entry.getValue().m_60734_()) {
            level.m_7731_(entry.getKey(), entry.getValue(), 2);
         }
      }
      for (Map.Entry<BlockPos, BlockState> entry : states.entrySet()) {
         if (level.m_8055_(entry.getKey()) != entry.getValue()) {
            level.m_7731_(entry.getKey(), entry.getValue(), 2);
         }
      }
      // The cart roll depends only on the world seed and the chunk, so the same chunks are chosen
      // in every run. A cart is placed only when no minecart of any kind lies within the scanned
      // box grown by eight blocks.
      if (MetroPolicy.cart(level.m_7328_(), cx, cz) && !carts.isEmpty()) {
         AABB area = new AABB(
               cx * 16, y - 1, cz * 16, cx * 16 + 16, y + 26, cz * 16 + 16
            )
            .m_82400_(8.0);
         if (level.m_45976_(AbstractMinecart.class, area).isEmpty()) {
            // Candidates are tried in scan order, stopping at the first cart that is unobstructed
            // and added. If none succeeds, the chunk is still marked done.
            for (BlockPos pos : carts) {
               if (cartSpot(level, pos)) {
                  Minecart cart = new Minecart(
                     level, (double)pos.m_123341_() + 0.5, (double)pos.m_123342_() + 0.2, (double)pos.m_123343_() + 0.5
                  );
                  if (level.m_45784_(cart) && level.m_7967_(cart)) {
                     break;
                  }
               }
            }
         }
      }
      data.complete(cx, cz);
   }

   /**
    * Open means no fluid, and either air or a block whose collision shape is empty.
    */
   private static boolean open(ServerLevel level, BlockPos pos) {
      BlockState state = level.m_8055_(pos);
      return state.m_60819_().m_76178_() && (state.m_60795_() || state.m_60651_(level, pos, CollisionContext.m_82749_()).m_83281_());
   }

   /**
    * Checks only along the x and z axes, up to four blocks each way and one block up or down, not
    * the full square.
    */
   private static boolean nearRail(ServerLevel level, BlockPos center) {
      for (int d = -4; d <= 4; d++) {
         for (int y = -1; y <= 1; y++) {
            if (rail(level, center.m_7918_(d, y, 0)) || rail(level, center.m_7918_(0, y, d))) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Skipped entirely on peaceful difficulty, or when infectious:zombie isn't registered.
    */
   private static void ambient(ServerLevel level) {
      if (level.m_46791_() == Difficulty.PEACEFUL) {
         return;
      }
      EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("infectious:zombie"));
      if (type == null) {
         return;
      }
      for (ServerPlayer player : level.m_6907_()) {
         if (!player.m_6084_() || player.m_5833_() || player.m_7500_()) {
            continue;
         }
         BlockPos center = player.m_20183_();
         int y = railBase(level, center.m_123341_() >> 4, center.m_123343_() >> 4);
         // A player qualifies only inside a rail chunk, between the rail level and 22 blocks above
         // it, out of sky view and near a rail, and even then only on a 50% roll.
         if (y == Integer.MIN_VALUE
            || center.m_123342_() < y
            || center.m_123342_() > y + 22
            || level.m_46861_(center)
            || !nearRail(level, center)
            || level.f_46441_.m_188501_() > 0.5F) {
            continue;
         }
         AABB area = new AABB(center).m_82400_(32.0);
         // Zombies are counted in a 65-block box around the player, and only those within 8 blocks
         // vertically. At six or more, none spawn. Otherwise at most min(2, 6 - nearby) spawn, so
         // with five nearby only one more is allowed.
         int nearby = level.m_6443_(Mob.class, area, mob -> ZombieLife.isZombie(mob) && Math.abs(mob.m_20186_() - player.m_20186_()) < 8.0).size();
         if (nearby >= 6) {
            continue;
         }
         int spawned = 0;
         // Makes up to 16 attempts with random offsets in -20..20 on each axis. Offsets closer
         // than 8 blocks (squared distance under 64) are rejected, and the target column must
         // itself be in a rail chunk.
         for (int attempt = 0; attempt < 16 && spawned < Math.min(2, 6 - nearby); attempt++) {
            int dx = level.f_46441_.m_188503_(41) - 20;
            int dz = level.f_46441_.m_188503_(41) - 20;
            int distanceSquared = dx * dx + dz * dz;
            if (distanceSquared < 64) {
               continue;
            }
            int x = center.m_123341_() + dx;
            int z = center.m_123343_() + dz;
            int spawnY = railBase(level, x >> 4, z >> 4);
            if (spawnY == Integer.MIN_VALUE) {
               continue;
            }
            // Tries heights within three blocks of the player's height that also lie in the target
            // chunk's tunnel band. A spot needs two open blocks over a sturdy floor, a nearby rail
            // and no sky. The first successful spawn ends that attempt.
            for (int py = Math.max(spawnY + 1, center.m_123342_() - 3); py <= Math.min(spawnY + 22, center.m_123342_() + 3); py++) {
               BlockPos pos = new BlockPos(x, py, z);
               BlockPos below = pos.m_7495_();
               if (open(level, pos) && open(level, pos.m_7494_()) && level.m_8055_(below).m_60783_(level, below, Direction.UP) && nearRail(level, pos) && !level.m_46861_(pos)) {
                  // If the registered type doesn't create a Mob, ambient stops for every remaining
                  // player.
                  if (!(type.m_20615_(level) instanceof Mob mob)) {
                     return;
                  }
                  mob.m_20035_(pos, level.f_46441_.m_188501_() * 360.0F, 0.0F);
                  mob.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
                  if (level.m_45784_(mob) && level.m_7967_(mob)) {
                     spawned++;
                     break;
                  }
               }
            }
         }
      }
   }

   @SubscribeEvent
   public static void tick(TickEvent.ServerTickEvent event) {
      // Runs once per tick, at END. ticks counts server ticks for all levels together.
      if (event.phase != TickEvent.Phase.END) {
         return;
      }
      ticks++;
      for (Map.Entry<ServerLevel, BaseCandidateQueue> entry : queues.entrySet()) {
         ServerLevel level = entry.getKey();
         int[] pos = entry.getValue().poll(System.nanoTime(), level::m_7232_);
         if (pos != null) {
            improve(level, pos[0] >> 4, pos[1] >> 4);
         }
         // 1260 ticks is 63 seconds at the standard 20 ticks per second.
         if (ticks % 1260L == 0L) {
            ambient(level);
         }
      }
   }

   @SubscribeEvent
   public static void stopped(ServerStoppedEvent event) {
      // Dropping the queues and resetting the counter means a later server in the same process
      // starts fresh.
      queues.clear();
      ticks = 0L;
   }
}

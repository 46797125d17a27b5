/*
 * Static helpers that let other code reach a level's saved JSON text, Hordes events, player
 * inventories, entity factions and Lost Cities chunks, and that build bandit depots and spawn
 * units and zombies. site checks a street spot, and build runs that check again before placing
 * blocks, so a caller gets false if the world has changed since the check. guard and home both
 * write aflw_base, aflw_home and aflw_scout into a unit's tags and give it a BanditPatrolGoal.
 * joined restores that goal when a unit carrying aflw_home joins a server level.
 */
package com.ixrefen.compat;

import com.ixrefen.compat.mixin.MobGoalAccessor;
import com.neoalive.tacz_sewv.entity.ai.core.VehicleTargeting;
import com.neoalive.tacz_sewv.spawn.AmbientSpawnGate;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.builder.AmmoItemBuilder;

import mcjty.lostcities.LostCities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.nekoyuni.SimpleEnemyMod.procedural.events.system.ChunkSafetyEvaluator;
import net.smileycorp.hordes.hordeevent.capability.HordeEvent;
import net.smileycorp.hordes.hordeevent.capability.HordeSavedData;

@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LivingWorldBridge {
  /**
   * Returns the text held by this level's LivingWorldData, which is empty until something is
   * written.
   */
  public static String read(ServerLevel level) {
    return LivingWorldData.get(level).read();
  }
  /**
   * LivingWorldData marks itself dirty only when json differs from the stored text.
   */
  public static void write(ServerLevel level, String json) {
    LivingWorldData.get(level).write(json);
  }
  /**
   * False when the player's level has no Hordes event for this player, and also when that event is
   * not active.
   */
  public static boolean hordeActive(ServerPlayer player) {
     HordeEvent horde = HordeSavedData.getData(player.m_284548_()).getEvent(player);
     return horde != null && horde.isActive();
  }
  public static boolean hasItem(ServerPlayer player,String id){
     // A null registry lookup returns false; otherwise slots 0 to m_6643_ are scanned, and the
     // first stack that matches returns true.
     Item item=ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)); if(item==null) return false;
     var inv=player.m_150109_(); for(int i=0;i<inv.m_6643_();i++) if(inv.m_8020_(i).m_150930_(item)) return true; return false;
  }
  public static String faction(net.minecraft.world.entity.Entity entity){
     // simpleenemymod:ruunit gives "ru" and simpleenemymod:usunit gives "us"; any other key gives
     // an empty string, including a null key, which String.valueOf turns into "null".
     String key=String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()));
     return key.equals("simpleenemymod:ruunit") ? "ru" : key.equals("simpleenemymod:usunit") ? "us" : "";
  }

  /**
   * An empty string comes back when the chunk fails m_7232_, when Lost Cities has no info for the
   * level, or when the chunk is not a city chunk. x>>4 rounds toward negative infinity, so x=-1
   * falls in chunk -1.
   */
  public static String building(ServerLevel level,int x,int z){
     if(!level.m_7232_(x>>4,z>>4)) return ""; var info=LostCities.lostCitiesImp.getLostInfo(level);
     if(info==null) return ""; var chunk=info.getChunkInfo(x>>4,z>>4);
     return chunk!=null&&chunk.isCity()?String.valueOf(chunk.getBuildingType()):"";
  }

  public static boolean loaded(ServerLevel level,int x,int z){ return level.m_7232_(x>>4,z>>4); }

  // Surface height of a free, flat 9x9 city street spot, or Integer.MIN_VALUE when unusable.
  public static int site(ServerLevel level,int cx,int cz){ if(!loaded(level,cx-6,cz-6)||
     !loaded(level,cx+6,cz+6)||!loaded(level,cx-6,cz+6)||!loaded(level,cx+6,cz-6))return Integer.MIN_VALUE;
     var info=LostCities.lostCitiesImp.getLostInfo(level); if(info==null)return Integer.MIN_VALUE;
     // Only a city chunk whose building type is null or empty counts as street; a chunk with a
     // building is rejected.
     var chunk=info.getChunkInfo(cx>>4,cz>>4); if(chunk==null||!chunk.isCity()||
     chunk.getBuildingType()!=null&&!chunk.getBuildingType().isEmpty()) return Integer.MIN_VALUE;
     // Every later test uses this single y from the centre column, so ground that rises or falls
     // under the 9x9 area fails the floor check.
     int y=level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,cx,cz); var c=new BlockPos(cx,y,cz);
     if(!AmbientSpawnGate.allowsAt(level,c) || ChunkSafetyEvaluator.isPlayerBase(level,c)) return Integer.MIN_VALUE;
     // 16384 is 128 squared, so any player whose m_8961_ position in this dimension is within 128
     // blocks rejects the spot. Players with a null position are ignored.
     for(ServerPlayer p:level.m_7654_().m_6846_().m_11314_()){ BlockPos respawn=p.m_8961_();
        if(respawn!=null&&level.m_46472_().equals(p.m_8963_())&&respawn.m_123331_(c)<16384) return Integer.MIN_VALUE; }
     // Each of the 81 columns needs a floor at y-1 whose fluid state passes m_76178_ and which
     // passes m_60783_ for UP, and the cells at p.m_6630_(0) through p.m_6630_(2) must pass
     // m_60795_ and hold no block entity.
     for(int x=-4;x<=4;x++)for(int z=-4;z<=4;z++){ BlockPos p=c.m_7918_(x,0,z); var floor=level.m_8055_(p.m_7495_());
        if(!floor.m_60819_().m_76178_()||!floor.m_60783_(level,p.m_7495_(),Direction.UP)) return Integer.MIN_VALUE;
        for(int clr=0;clr<3;clr++){ BlockPos above=p.m_6630_(clr); if(!level.m_8055_(above).m_60795_()||level.m_7702_(above)!=null)
           return Integer.MIN_VALUE; } }
     // One entity in c's box grown by m_82400_(6) that fails m_213877_ is enough to reject the
     // spot; y is returned only after every test passes.
     AABB area=new AABB(c).m_82400_(6); if(!level.m_6443_(net.minecraft.world.entity.Entity.class,
        area,e->!e.m_213877_()).isEmpty()) return Integer.MIN_VALUE; return y;
  }

  /**
   * Builds only if site still returns this y, so a stale height or a spot that has since become
   * occupied gives false and places nothing.
   */
  public static boolean build(ServerLevel level,int cx,int y,int cz){ if(site(level,cx,cz)!=y)
     return false; BlockPos c=new BlockPos(cx,y,cz);
     // Fences run along the z=-4 and z=4 edges at every x from -4 to 4 except -1, 0 and 1, which
     // leaves a three-block gap in the middle of each side.
     for(int x=-4;x<=4;x++) if(Math.abs(x)>1){ level.m_7731_(c.m_7918_(x,0,-4),
        ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft:oak_fence")).m_49966_(),3);
        level.m_7731_(c.m_7918_(x,0,4),ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft:oak_fence")).m_49966_(),3);}
     // The barrel's cell (-3,0,0) is the one where guard's addMatchingAmmo looks for a container,
     // at cx-3,y,cz.
     level.m_7731_(c.m_7918_(-3,0,0),ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft:barrel")).m_49966_(),3);
     // A 3x3 gray wool roof at height 2 over x 1..3 and z -2..0; the next line puts a two-high
     // fence post under each of its four corners.
     for(int x=1;x<=3;x++)for(int z=-2;z<=0;z++) level.m_7731_(c.m_7918_(x,2,z),ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft:gray_wool")).m_49966_(),3);
     for(int x:new int[]{1,3})for(int z:new int[]{-2,0})for(int h=0;h<2;h++) level.m_7731_(c.m_7918_(x,h,z),ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft:oak_fence")).m_49966_(),3);
     // The loot table afterfall:chests/bandit_depot, with a seed from the level random, is set
     // only when the barrel's block entity is a RandomizableContainerBlockEntity.
     if(level.m_7702_(c.m_7918_(-3,0,0)) instanceof RandomizableContainerBlockEntity chest)
        chest.m_59626_(new ResourceLocation("afterfall","chests/bandit_depot"),level.f_46441_.m_188505_());
     return true;
  }

  public static Entity guard(ServerLevel level,String faction,String tag,int cx,int y,int cz,boolean scout){
     // Any faction other than "ru" spawns a usunit.
     String id="simpleenemymod:"+(faction.equals("ru")?"ruunit":"usunit");
     EntityType<?> type=ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)); if(type==null) return null;
     if(!(type.m_20615_(level)instanceof AbstractUnit unit)) return null;
     // Each axis is offset by m_188503_(5)-2, from -2 to 2, and foot then searches near y for room
     // to stand; a null result, or a living entity already in that cell, gives null.
     BlockPos spawn=foot(level,cx+level.f_46441_.m_188503_(5)-2,y,cz+level.f_46441_.m_188503_(5)-2);
     if(spawn==null || !level.m_6443_(Entity.class,new AABB(spawn),e->e instanceof LivingEntity&&e.m_6084_()).isEmpty()) return null;
     // Tags and position are set before m_6518_, and the goal and ammo are added only after
     // m_7967_ accepts the unit.
     stamp(unit,tag,cx,y,cz,scout); unit.m_6034_(spawn.m_123341_()+.5,spawn.m_123342_(),spawn.m_123343_()+.5);
     unit.m_6518_(level,level.m_6436_(spawn),MobSpawnType.EVENT,null,null); unit.m_21530_();
     if(!level.m_7967_(unit)) return null;
     attach(unit); addMatchingAmmo(level,cx-3,y,cz,unit); return unit;
  }

  /**
   * Entities that are not an AbstractUnit are left untouched; a unit gets new tags, m_21530_ and a
   * fresh patrol goal.
   */
  public static void home(net.minecraft.world.entity.Entity entity,String tag,int cx,int y,int cz,boolean scout){
     if(!(entity instanceof AbstractUnit unit)) return;
     stamp(unit,tag,cx,y,cz,scout); unit.m_21530_(); attach(unit);
     return;
  }

  /**
   * True only for a unit that fails m_20159_, has no m_5448_ target, has no aflw_base tag and is
   * not under a vehicle standing order.
   */
  public static boolean idleReturner(net.minecraft.world.entity.Entity entity){
     return entity instanceof AbstractUnit unit&&!unit.m_20159_()&&unit.m_5448_()==null&&
        !ScriptBridge.tags(unit).m_128441_("aflw_base")&&!VehicleTargeting.underStandingOrder(unit);
  }

  private static void stamp(AbstractUnit unit,String tag,int cx,int y,int cz,boolean scout){
     var tags=ScriptBridge.tags(unit); tags.m_128359_("aflw_base",tag);
     // The home is stored as the long that m_121878_ packs from cx,y,cz.
     tags.m_128356_("aflw_home",new BlockPos(cx,y,cz).m_121878_()); tags.m_128379_("aflw_scout",scout);
  }

  // Replaces any existing patrol goal so a unit never carries two.
  private static void attach(AbstractUnit unit){
     var goals=((MobGoalAccessor)unit).afterfall$getGoals();
     // The priority of the new goal is 5.
     goals.m_262460_(g->g instanceof BanditPatrolGoal); goals.m_25352_(5,new BanditPatrolGoal(unit));
  }

  /**
   * Runs at LOWEST priority and only for units on a server level that carry aflw_home, so stamped
   * units get their patrol goal back each time they join.
   */
  @SubscribeEvent(priority=EventPriority.LOWEST)
  public static void joined(EntityJoinLevelEvent event){
     if(event.getLevel() instanceof ServerLevel&&event.getEntity() instanceof AbstractUnit unit&&
        ScriptBridge.tags(unit).m_128441_("aflw_home")) attach(unit);
  }

  /**
   * Tries y+3 down to y-4, eight heights, and returns the first p for which p and p.m_7494_() pass
   * m_60795_ and the floor below has an empty fluid state and passes m_60783_ for UP. For y=64 it
   * tries 67 first and 60 last; an unloaded column or no match gives null.
   */
  public static BlockPos foot(ServerLevel level,int x,int y,int z){ if(!loaded(level,x,z)) return null;
     for(int dy=3;dy>=-4;dy--){ BlockPos p=new BlockPos(x,y+dy,z),below=p.m_7495_();
        BlockState floor=level.m_8055_(below);
        if(level.m_8055_(p).m_60795_()&&level.m_8055_(p.m_7494_()).m_60795_()&&
           floor.m_60819_().m_76178_()&&floor.m_60783_(level,below,Direction.UP)) return p; }
     return null; }

  /**
   * Unlike guard, there is no random offset. AmbientSpawnGate must allow the foot cell and the
   * type must create a Mob; the aflw_world_raid tag is set before m_7967_, and any failed step
   * gives null.
   */
  public static Entity zombie(ServerLevel level,String id,int cx,int y,int cz){ BlockPos spawn=foot(level,cx,y,cz);
     if(spawn==null||!AmbientSpawnGate.allowsAt(level,spawn)) return null;
     EntityType<?> type=ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)); if(type==null) return null;
     if(!(type.m_20615_(level)instanceof Mob mob)) return null;
     mob.m_6034_(spawn.m_123341_()+.5,spawn.m_123342_(),spawn.m_123343_()+.5);
     mob.m_6518_(level,level.m_6436_(spawn),MobSpawnType.EVENT,null,null); mob.m_21530_();
     ScriptBridge.tags(mob).m_128379_("aflw_world_raid",true); return level.m_7967_(mob)?mob:null; }

  // Puts ammo for the unit's held gun into the first empty slot of the container at x,y,z.
  private static void addMatchingAmmo(ServerLevel level,int x,int y,int z,AbstractUnit unit){
     // A missing container, no gun in m_21205_, no gun index or a null ammo id each end without
     // effect; a full container gets nothing, and m_6596_ runs only after a slot is filled.
     if(!(level.m_7702_(new BlockPos(x,y,z)) instanceof Container box)) return;
     IGun gun=IGun.getIGunOrNull(unit.m_21205_()); if(gun==null) return;
     TimelessAPI.getCommonGunIndex(gun.getGunId(unit.m_21205_())).ifPresent(index->{
        ResourceLocation ammoId=index.getGunData().getAmmoId(); if(ammoId==null) return;
        var stack=AmmoItemBuilder.create().setId(ammoId).setCount(12).build();
        for(int slot=0;slot<box.m_6643_();slot++) if(box.m_8020_(slot).m_41619_()){ box.m_6836_(slot,stack); box.m_6596_(); break; }
     });
  }
}

/*
 * Picks indoor spawn points inside Lost Cities buildings near a player and keeps per-level
 * bookkeeping about those buildings. find and findTower work under a 2 ms nanoTime budget: they
 * step through a cached per-player list of candidate chunks (search), turn each chunk into a
 * Building through a bounded cache (info), try a few floors (inChunk, probe), and accept a point
 * only if it is in range of the player, away from players, unprotected, indoors per RoomGeometry
 * and under the building's mob caps (capacity). Population snapshots are reused for 20 steps of
 * the level's m_46467_ value, and spawned bumps them so later picks see the new mob. All state
 * sits in static maps keyed weakly by level, plus counters that status reports and clear resets.
 */
package com.ixrefen.compat.revision124;

import com.ixrefen.compat.ZombieLife;
import com.ixrefen.compat.mosslorn.MosslornRooms;
import com.ixrefen.compat.revision131.RoomFinder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.stream.IntStream;

import mcjty.lostcities.LostCities;
import mcjty.lostcities.api.ILostChunkInfo;
import mcjty.lostcities.api.ILostCityInformation;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;

public final class BuildingPressure {
    /**
     * footprint is in chunk coordinates, base is the block Y from getRealHeight for the city
     * level, floors is clamped to 1..128, kind is the raw building type string.
     */
    private record Building(BuildingPolicy.Footprint footprint,int base,int floors,String kind) {}
    /**
     * Chunk key to Building per level, also storing null for chunks with no building so they are
     * not asked again; insertion order lets info drop the oldest entry.
     */
    private static final Map<ServerLevel,LinkedHashMap<Long,Building>> CACHE = new WeakHashMap<>();
    /**
     * Snapshot of mobs in a footprint: at is the m_46467_ value when it was taken, total the mob
     * count, floors maps floor index to count.
     */
    private record Population(long at,int total,Map<Integer,Integer> floors) {}
    private static final Map<ServerLevel,Map<BuildingPolicy.Footprint,Population>> COUNTS = new WeakHashMap<>();
    /**
     * cx and cz are the player's chunk when cells was built; cursor and towerCursor rotate through
     * cells and tower slots, floorCursor rotates the floor order, preferred remembers the last
     * chunk that gave a point.
     */
    private static final class Search { int cx, cz, cursor, towerCursor, floorCursor; long at; List<RoomFinder.Chunk> cells; RoomFinder.Chunk preferred; }
    private static final Map<ServerLevel,Map<String,Search>> SEARCHES = new WeakHashMap<>();
    /**
     * Start column shared by all probes, advanced by 4 mod 25 each time: 0, 4, ..., 24, then 3, 7,
     * and so on.
     */
    private static int columnPhase = 0;
    /**
     * Diagnostic counters only read by status.
     */
    private static long towers=0,born=0,chosen=0,noRoom=0,full=0,occupied=0,missing=0,attempts=0;
    /**
     * Births per Mosslorn room name; spawned stops adding new names after 128.
     */
    private static final Map<String,Integer> MOSS_BIRTHS = new LinkedHashMap<>();

    private static Building info(ServerLevel level,int cx,int cz) {
        LevelChunk chunk = level.m_7726_().m_7131_(cx,cz);
        // A null chunk returns before caching, so the same chunk is looked up again on a later
        // call.
        if (chunk == null) { missing++; return null; }
        LinkedHashMap<Long,Building> cache = CACHE.computeIfAbsent(level, ignored -> new LinkedHashMap<>());
        long key=ChunkPos.m_45589_(cx,cz);
        // containsKey is needed because null results are cached too.
        if (cache.containsKey(key)) return cache.get(key);
        // Missing Lost Cities data returns without caching, so the chunk is retried later.
        if (LostCities.lostCitiesImp == null) return null;
        ILostCityInformation world = LostCities.lostCitiesImp.getLostInfo(level); if (world == null) return null;
        ILostChunkInfo chunkInfo = world.getChunkInfo(cx,cz);
        Building result=null;
        if (chunkInfo != null && chunkInfo.isCity() && chunkInfo.getBuildingType() != null && !chunkInfo.getBuildingType().isBlank()) {
            ILostChunkInfo.MultiBuildingInfo multi = chunkInfo.getMultiBuildingInfo();
            // A single building gets a 1x1 footprint at its chunk; a multi-chunk building
            // subtracts the offset so each of its chunks gives the same footprint, e.g. chunk
            // (10,5) with offset (1,0) and size 2x2 gives minX 9, minZ 5. floors is
            // getNumFloors()+1 clamped to 1..128.
            result=new Building(multi == null ? BuildingPolicy.footprint(cx,cz,0,0,1,1) : BuildingPolicy.footprint(cx,cz,multi.offsetX(),multi.offsetZ(),multi.w(),multi.h()), world.getRealHeight(chunkInfo.getCityLevel()), Math.max(1, Math.min(128, chunkInfo.getNumFloors()+1)), chunkInfo.getBuildingType());
        }
        // Drops the oldest inserted key at 512 entries; hits don't reorder, so eviction is
        // first-in first-out.
        if (cache.size()>=512) cache.remove(cache.keySet().iterator().next());
        cache.put(key,result);
        return result;
    }

    private static boolean protectedSpot(ServerLevel level,Building b,double x,double y,double z) {
        // The first player passing the m_6084_ and m_5833_ checks for whom protects holds marks
        // the point protected and counts in occupied.
        for (ServerPlayer p : level.m_6907_()) if (p.m_6084_() && !p.m_5833_() && BuildingPolicy.protects(b.footprint,b.floors,b.kind,p.m_20185_(),p.m_20186_(),p.m_20189_(),x,y,z)) { occupied++; return true; }
        return false;
    }
    private static boolean large(Building b) { return BuildingPolicy.large(b.footprint,b.floors,b.kind); }
    // Floors are counted as six blocks tall from the building base.
    private static int floor(Building b,double y) { return (int) Math.floor((y-b.base)/6); }
    private static BlockState read(ServerLevel level,int x,int y,int z) { LevelChunk chunk=level.m_7726_().m_7131_(x>>4,z>>4); return chunk==null ? null : chunk.m_8055_(new BlockPos(x,y,z)); }
    /**
     * read returns null outside the m_141937_..m_151558_ height range or when the chunk lookup
     * gives null; otherwise it builds a Cell from three checks on the block state.
     */
    private static RoomGeometry.Probe room(ServerLevel level) { return new RoomGeometry.Probe() {
        @Override
        public boolean loaded(int cx,int cz) { return level.m_7726_().m_7131_(cx,cz) != null; }
        @Override
        public RoomGeometry.Cell read(int x,int y,int z) { if (y < level.m_141937_() || y >= level.m_151558_()) return null; BlockState s=BuildingPressure.read(level,x,y,z); if (s==null) return null; BlockPos p=new BlockPos(x,y,z); return new RoomGeometry.Cell(s.m_60819_().m_76178_(), s.m_60812_(level,p).m_83281_(), s.m_60783_(level,p,Direction.UP)); }
    }; }
    public static boolean indoors(ServerLevel level,int x,int y,int z) { return RoomGeometry.inside(room(level),x,y,z); }

    private static boolean clearOfPlayers(ServerLevel level,double x,int y,double z,double radius) {
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_6084_() && !p.m_5833_()) {
                double dx=p.m_20185_()-x, dy=p.m_20186_()-y, dz=p.m_20189_()-z;
                // Comparing squared distances with a strict test: a player exactly radius away
                // does not block.
                if (dx*dx+dy*dy+dz*dz < radius*radius) return false;
            }
        }
        return true;
    }

    private static Search search(ServerLevel level,ServerPlayer player,double margin,double minDistance,double maxDistance) {
        Map<String,Search> perPlayer = SEARCHES.computeIfAbsent(level, ignored -> new HashMap<>());
        // minDistance of 20 or more is the ambient mode and anything less the tower mode, so each
        // player has at most two Search entries per level.
        String key = player.m_20148_()+":"+(minDistance >= 20 ? "ambient" : "tower");
        Search s = perPlayer.get(key);
        int cx=player.m_20183_().m_123341_()>>4, cz=player.m_20183_().m_123343_()>>4;
        // Rebuilt when absent, when the player has changed chunk, or when older than 400 m_46467_
        // units; a rebuild resets every cursor and preferred.
        if (s==null || s.cx!=cx || s.cz!=cz || level.m_46467_()-s.at>400) {
            s=new Search(); s.cx=cx; s.cz=cz; s.at=level.m_46467_(); s.cells=RoomFinder.chunks(player.m_20185_(),player.m_20189_(),margin,minDistance,maxDistance);
            // At 128 entries the whole per-level map is dropped, not one entry.
            if (perPlayer.size()>=128) perPlayer.clear(); perPlayer.put(key,s);
        }
        return s;
    }

    private static Population population(ServerLevel level,Building building) {
        Map<BuildingPolicy.Footprint,Population> perLevel=COUNTS.computeIfAbsent(level,ignored->new HashMap<>());
        Population current=perLevel.get(building.footprint); long time=level.m_46467_();
        // Reuses a snapshot taken under 20 units ago; time >= at makes a snapshot from a later
        // time count as stale.
        if (current != null && time >= current.at && time - current.at < 20) return current;
        BuildingPolicy.Footprint f=building.footprint;
        // Box spans the footprint in blocks, from 18 below base to 10 above floors*6, e.g. minX 9
        // and width 2 give x 144..176.
        AABB area=new AABB(f.minX()*16,building.base-18,f.minZ()*16,(f.minX()+f.width())*16,building.base+building.floors*6+10,(f.minZ()+f.depth())*16);
        List<Mob> zombies=level.m_6443_(Mob.class,area,m->m.m_6084_()&&ZombieLife.isZombie(m));
        Map<Integer,Integer> floors=new HashMap<>();
        // Mobs below base get negative floor indices.
        for (Mob zombie:zombies) floors.merge(floor(building,zombie.m_20186_()),1,Integer::sum);
        Population fresh=new Population(time,zombies.size(),floors);
        if (perLevel.size()>=128) perLevel.clear(); perLevel.put(f,fresh); return fresh;
    }

    private static boolean capacity(ServerLevel level,Building building,int y) {
        Population current=population(level,building);
        // A spawn is allowed while total is under 48 for large buildings or 6 otherwise, and the
        // target floor holds fewer than 6 times min(4, footprint chunks), e.g. under 24 for a 2x2
        // building.
        boolean ok=current.total < (large(building)?48:6) && current.floors.getOrDefault(floor(building,y),0) < 6 * Math.min(4, building.footprint.width() * building.footprint.depth());
        if (!ok) full++; return ok;
    }

    public static boolean allowed(ServerLevel level,BlockPos p) {
        Building b=info(level,p.m_123341_()>>4,p.m_123343_()>>4); if (b==null) return false;
        // Cheaper checks run first; indoors runs only if protection and capacity pass.
        return !protectedSpot(level,b,p.m_123341_()+0.5,p.m_123342_(),p.m_123343_()+0.5) && capacity(level,b,p.m_123342_()) && indoors(level,p.m_123341_(),p.m_123342_(),p.m_123343_());
    }

    private static double[] probe(ServerLevel level,ServerPlayer player,Building b,int cx,int cz,int floor,long deadline,double minDistance,double maxDistance) {
        int columnStart=columnPhase; columnPhase=Math.floorMod(columnPhase+4,25);
        // Mosslorn kinds try MosslornRooms points first and fall back to RoomFinder when none is
        // accepted.
        if (b.kind.startsWith("afterfall_mosslorn:")) {
            var mossPoints=MosslornRooms.points(b.kind,floor);
            double[] moss=MosslornRooms.search(mossPoints,cx,cz,b.base,columnStart,deadline,System::nanoTime,(x,y,z)->
                {
                    double dx=x-player.m_20185_(), dy=y-player.m_20186_(), dz=z-player.m_20189_(); double distance=dx*dx+dy*dy+dz*dz;
                    // This single predicate must also test indoors and capacity, which
                    // RoomFinder.find gets separately.
                    return y>level.m_141937_()&&y+1<level.m_151558_() && distance>=minDistance*minDistance && distance<=maxDistance*maxDistance && clearOfPlayers(level,x,y,z,minDistance) && !protectedSpot(level,b,x,y,z) && RoomGeometry.inside(room(level),(int) Math.floor(x),y,(int) Math.floor(z)) && capacity(level,b,y);
                });
            if (moss!=null) { chosen++; return moss; }
        }
        // Scanning starts at base+floor*6, e.g. floor 2 over base 64 starts at y 76.
        double[] hit=RoomFinder.find(room(level),cx,cz,b.base+floor*6,columnStart,4,deadline,System::nanoTime,(x,y,z)->
            {
                double dx=x-player.m_20185_(), dy=y-player.m_20186_(), dz=z-player.m_20189_(); double distance=dx*dx+dy*dy+dz*dz;
                return y>level.m_141937_()&&y+1<level.m_151558_() && distance>=minDistance*minDistance && distance<=maxDistance*maxDistance && clearOfPlayers(level,x,y,z,minDistance) && !protectedSpot(level,b,x,y,z);
            }, (x,y,z)->capacity(level,b,y));
        if (hit!=null) chosen++; return hit;
    }

    private static double[] inChunk(ServerLevel level,ServerPlayer player,Building b,RoomFinder.Chunk chunk,int seed,long deadline,double minDistance,double maxDistance) {
        // Floor order is the player's floor clamped to the building, then 0, the one below and the
        // one above, without repeats; floor 3 of 10 gives [3,0,2,4], floor 0 gives [0,1].
        int start=Math.max(0, Math.min(b.floors - 1, floor(b,player.m_20186_()))); int[] floors=IntStream.of(start,0,Math.max(0,start-1),Math.min(b.floors-1,start+1)).distinct().toArray();
        // seed shifts which floor is tried first, so repeated calls on one chunk start at
        // different floors.
        for (int attempt=0;attempt<floors.length&&System.nanoTime()<deadline;attempt++) { int floor=floors[Math.floorMod(seed+attempt,floors.length)]; double[] hit=probe(level,player,b,chunk.x(),chunk.z(),floor,deadline,minDistance,maxDistance); if (hit!=null) return hit; }
        return null;
    }

    public static double[] find(ServerLevel level,ServerPlayer player,double margin,double minDistance,double maxDistance) {
        // 2_000_000 ns is a 2 ms budget shared by every probe in this call.
        Search search=search(level,player,margin,minDistance,maxDistance); long deadline=System.nanoTime()+2_000_000;
        // The last productive chunk is retried first while its building has under 4 mobs; after
        // one try without a point it is forgotten.
        if (search.preferred != null) { Building b=info(level,search.preferred.x(),search.preferred.z()); if (b!=null && population(level,b).total<4) { double[] hit=inChunk(level,player,b,search.preferred,search.floorCursor++,deadline,minDistance,maxDistance); if (hit!=null) return hit; } search.preferred=null; }
        // At most 8 chunks per call; cursor carries on across calls instead of restarting at the
        // first cell.
        for (int i=0;i<8&&!search.cells.isEmpty()&&System.nanoTime()<deadline;i++) {
            attempts++; RoomFinder.Chunk chunk=search.cells.get(Math.floorMod(search.cursor++,search.cells.size())); Building b=info(level,chunk.x(),chunk.z()); if (b==null) continue;
            double[] hit=inChunk(level,player,b,chunk,search.floorCursor++,deadline,minDistance,maxDistance);
            if (hit!=null) { search.preferred=chunk; return hit; }
            noRoom++;
        }
        return null;
    }

    /**
     * Empty when the player is not in a building of 7 or more floors or their Y lies outside
     * base-2..top+3; otherwise the footprint corner, e.g. "9:5", names the tower the same way from
     * any of its chunks.
     */
    public static String towerKey(ServerLevel level,ServerPlayer player) { Building b=info(level,player.m_20183_().m_123341_()>>4,player.m_20183_().m_123343_()>>4); return b==null||b.floors<7||player.m_20186_()<b.base-2||player.m_20186_()>b.base+b.floors*6+3?"":b.footprint.minX()+":"+b.footprint.minZ(); }

    public static double[] findTower(ServerLevel level,ServerPlayer player) {
        // minDistance 16 selects the tower Search entry for this player.
        Building b=info(level,player.m_20183_().m_123341_()>>4,player.m_20183_().m_123343_()>>4); if (b==null||b.floors<7) return null; Search search=search(level,player,0,16,96);
        int[] floors=RoomFinder.towerFloors(Math.max(0, Math.min(b.floors - 1, floor(b,player.m_20186_()))),b.floors);
        if (floors.length==0) return null; long deadline=System.nanoTime()+2_000_000; int footprintCells=b.footprint.width()*b.footprint.depth();
        // At most 8 tries, fewer when floors times footprint chunks is smaller.
        for (int i=0;i<Math.min(8,floors.length*footprintCells)&&System.nanoTime()<deadline;i++) {
            int[] route=RoomFinder.towerSlot(search.towerCursor++,floors.length,footprintCells); int slot=route[1];
            // Slot maps row-major onto the footprint, e.g. width 2 and slot 3 give (minX+1,
            // minZ+1); each chunk's own Building is used, and floors it lacks are skipped.
            int cx=b.footprint.minX()+slot%b.footprint.width(), cz=b.footprint.minZ()+slot/b.footprint.width(); Building target=info(level,cx,cz); int floor=floors[route[0]]; if (target==null||floor>=target.floors) continue; attempts++;
            double[] hit=probe(level,player,target,cx,cz,floor,deadline,16,96); if (hit!=null) { towers++; return hit; }
        }
        return null;
    }

    public static void spawned(ServerLevel level,double x,double y,double z) {
        born++;
        // Updates the cached count so capacity sees this mob before the snapshot is refreshed.
        Building b=info(level,(int) Math.floor(x/16),(int) Math.floor(z/16)); if (b==null) return;
        // Groups names by stripping a trailing _x<digits>z<digits>; only the first birth per room
        // is printed.
        if (b.kind.startsWith("afterfall_mosslorn:")) { String room=b.kind.replaceFirst("_x\\d+z\\d+$",""); if ((MOSS_BIRTHS.containsKey(room)||MOSS_BIRTHS.size()<128) && MOSS_BIRTHS.merge(room,1,Integer::sum)==1) System.out.println("[Afterfall Mosslorn Birth] "+room+" at "+x+" "+y+" "+z); }
        Map<BuildingPolicy.Footprint,Population> perLevel=COUNTS.computeIfAbsent(level,ignored->new HashMap<>()); Population current=perLevel.get(b.footprint);
        // With no snapshot there is nothing to bump; the next population call counts from the
        // world.
        if (current==null) { perLevel.remove(b.footprint); return; }
        // Copies the floor map so the older snapshot stays unchanged.
        Map<Integer,Integer> floors=new HashMap<>(current.floors); floors.merge(floor(b,y),1,Integer::sum); perLevel.put(b.footprint,new Population(level.m_46467_(),current.total+1,floors));
    }

    /**
     * Without a Y the floor is unknown, so every snapshot for the level is dropped and each
     * building is recounted.
     */
    public static void spawned(ServerLevel level,double x,double z) { COUNTS.remove(level); born++; }
    public static void clear() { CACHE.clear(); COUNTS.clear(); SEARCHES.clear(); MOSS_BIRTHS.clear(); columnPhase=0; towers=born=chosen=noRoom=full=occupied=missing=attempts=0; }
    public static String status() { return "building candidates="+attempts+" indoor candidates="+chosen+" actual births="+born+" tower candidates="+towers+" unloaded="+missing+" home/nearby-protected="+occupied+" full="+full+" no-room="+noRoom+" mosslorn births="+MOSS_BIRTHS; }

    private BuildingPressure() {}
}

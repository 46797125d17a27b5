/*
 * Finds Lost Cities house buildings that span several chunks, rebuilds them from a market, gas
 * station or fire station template, stocks barrels and props, and spawns faction units that stay
 * inside them. Every placement and spawn path first resolves the building's footprint through
 * region or extent as an int array {minX, minZ, width, depth}; width 64 selects the market
 * template, depth 48 the gas station, anything else the fire station. site gates build by checking
 * colonies, the ambient spawn gate, player respawn points and units already present, and returns a
 * JSON row or an empty string. Guards spawned by guard are homed by home into tags that
 * HouseGuardGoal reads, and the join handler re-homes them whenever they enter a level; other
 * handlers repack depot barrels on first open and stop guards from mounting.
 */
package com.ixrefen.compat;

import com.neoalive.tacz_sewv.compat.MineColoniesCompat;
import com.neoalive.tacz_sewv.entity.ai.core.VehicleTargeting;
import com.neoalive.tacz_sewv.spawn.AmbientSpawnGate;
import com.tacz.guns.api.item.builder.AmmoItemBuilder;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import mcjty.lostcities.LostCities;
import mcjty.lostcities.api.ILostChunkInfo;
import mcjty.lostcities.api.ILostCityInformation;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

/**
 * Bandit garrisons in Lost Cities house buildings. Reads chunk info (building
 * type and city level) to find multi-chunk buildings, places a market, gas
 * station or fire station template over the whole extent, and spawns guards
 * that are tagged to stay in the building instead of patrolling.
 */
@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HouseBanditBridge {
    /**
     * Block update flags passed with every barrel and prop placement in this class.
     */
    private static final int FLAGS = 18;

    /**
     * Reads the aflw_base string only for entities flagged aflw_house; any other entity yields an
     * empty string.
     */
    public static String noiseGroup(Entity e) {
        CompoundTag tags = ScriptBridge.tags(e);
        return tags.m_128471_("aflw_house") ? tags.m_128461_("aflw_base") : "";
    }

    /**
     * A building type counts as a house exactly when FirestationArea.of returns a non-null area
     * for it at origin (0, 0).
     */
    private static boolean house(String buildingType) {
        return FirestationArea.of(buildingType, 0, 0) != null;
    }

    // Only looks at chunks that are already loaded, so a query never forces
    // chunk generation.
    private static boolean loaded(ServerLevel level, int cx, int cz) {
        // The arguments are block coordinates; the arithmetic shift turns them into chunk
        // coordinates, e.g. x = -1 gives chunk -1, not 0.
        return level.m_7232_(cx >> 4, cz >> 4);
    }

    /** The house area containing this block according to Lost Cities chunk
        info, or null if it is not a house building. */
    private static int[] region(ServerLevel level, int cx, int cz) {
        // Missing Lost Cities info for the level or for the chunk means no house, and the caller
        // gets null.
        ILostCityInformation lc = LostCities.lostCitiesImp.getLostInfo(level);
        if (lc == null) {
            return null;
        }
        ILostChunkInfo info = lc.getChunkInfo(cx >> 4, cz >> 4);
        if (info == null) {
            return null;
        }
        // FirestationArea.of maps the chunk's building type and block position to the building's
        // {minX, minZ, width, depth}, or null for types that are not houses.
        return FirestationArea.of(info.getBuildingType(), cx, cz);
    }

    /** The house area of a loaded chunk. Use extent() before placement or spawn. */
    public static int[] candidate(ServerLevel level, int cx, int cz) {
        return loaded(level, cx, cz) ? region(level, cx, cz) : null;
    }

    /**
     * The whole multi-chunk building at ({cx,cz}) as {minX, minZ, width, depth},
     * or null if it is not a house OR any of its chunks is unloaded or does not
     * report the same building (so we never place half a building).
     */
    public static int[] extent(ServerLevel level, int cx, int cz) {
        // region itself does not check loading, so the queried chunk and then each chunk of the
        // building are checked here before their info is read.
        if (!loaded(level, cx, cz)) {
            return null;
        }
        int[] mine = region(level, cx, cz);
        if (mine == null) {
            return null;
        }
        // Walks width / 16 by depth / 16 chunks from the building origin, e.g. a 64 by 32 building
        // gives 4 x 2 = 8 chunks, each of which must report the identical area.
        for (int zi = 0; zi < mine[3] / 16; zi++) {
            for (int xi = 0; xi < mine[2] / 16; xi++) {
                int qx = mine[0] + xi * 16;
                int qz = mine[1] + zi * 16;
                if (!loaded(level, qx, qz)) {
                    return null;
                }
                int[] q = region(level, qx, qz);
                // A chunk whose info gives another origin or size, or no house, belongs to a
                // different building, so the whole building is rejected instead of being used in
                // part.
                if (q == null || q[0] != mine[0] || q[1] != mine[1] || q[2] != mine[2] || q[3] != mine[3]) {
                    return null;
                }
            }
        }
        return mine;
    }

    /** True when a complete, loaded house building covers this position. */
    public static boolean residential(ServerLevel level, int cx, int cz) {
        return extent(level, cx, cz) != null;
    }

    /** True if any player's respawn position lies within radius of center. */
    private static boolean protectedBed(ServerLevel level, BlockPos center, int radius) {
        // Compares 3D squared block distance, so radius 64 means a respawn point closer than 64
        // blocks; respawn points in another dimension are ignored.
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            BlockPos respawn = p.m_8961_();
            if (respawn != null && level.m_46472_().equals(p.m_8963_()) && respawn.m_123331_(center) < radius * radius) {
                return true;
            }
        }
        return false;
    }

    /** True if any player's respawn position lies within radius of the
        building's footprint. */
    private static boolean protectedAreaBed(ServerLevel level, int[] ext, int radius) {
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            BlockPos respawn = p.m_8961_();
            if (respawn == null || !level.m_46472_().equals(p.m_8963_())) {
                continue;
            }
            // dx is how far the respawn x lies outside [minX, minX + width - 1], or 0 inside it;
            // e.g. minX 100, width 64, x 170 gives max(-70, 7, 0) = 7. dz works the same, so the
            // test is 2D distance to the footprint and ignores height.
            int dx = Math.max(Math.max(ext[0] - respawn.m_123341_(), respawn.m_123341_() - (ext[0] + ext[2] - 1)), 0);
            int dz = Math.max(Math.max(ext[1] - respawn.m_123343_(), respawn.m_123343_() - (ext[1] + ext[3] - 1)), 0);
            if (dx * dx + dz * dz < radius * radius) {
                return true;
            }
        }
        return false;
    }

    // Standable, roofed spots in the chunk around (cx, cz), searched a few
    // blocks around y.
    private static List<BlockPos> floors(ServerLevel level, int cx, int y, int cz) {
        List<BlockPos> spots = new ArrayList<>();
        // Snaps to the chunk origin, so any block in the chunk yields the same grid.
        int ox = (cx >> 4) * 16;
        int oz = (cz >> 4) * 16;
        if (!loaded(level, ox, oz)) {
            return spots;
        }
        // Only columns 1 to 14 of the chunk are searched, so the result holds at most 14 x 14 =
        // 196 spots.
        for (int x = 1; x <= 14; x++) {
            for (int z = 1; z <= 14; z++) {
                // Heights are tried from y - 2 up to y + 4; the break after a match keeps only the
                // lowest matching spot of each column.
                for (int d = -2; d <= 4; d++) {
                    BlockPos p = new BlockPos(ox + x, y + d, oz + z);
                    if (SoftBlocks.open(level, p)
                            && SoftBlocks.open(level, p.m_7494_())) {
                        BlockPos below = p.m_7495_();
                        // The block below must have a sturdy top face and hold no fluid.
                        if (level.m_8055_(below).m_60783_(level, below, net.minecraft.core.Direction.UP)
                                && level.m_8055_(below).m_60819_().m_76178_()) {
                            boolean cover = false;
                            // A non-open block 2 to 7 above the foot marks the spot as roofed;
                            // unroofed spots are not added.
                            for (int hh = 2; hh <= 7; hh++) {
                                if (!SoftBlocks.open(level, p.m_6630_(hh))) {
                                    cover = true;
                                    break;
                                }
                            }
                            if (cover) {
                                spots.add(p);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return spots;
    }

    private static boolean templateFoot(int[] ext, int floorY, BlockPos foot) {
        // Same size-based template choice as in build and refreshDecor; the chosen template then
        // accepts or rejects the foot position.
        return ext[2] == 64
                ? MarketTemplate.allowsFoot(ext[0], floorY, ext[1], foot)
                : ext[3] == 48
                        ? GasstationTemplate.allowsFoot(ext[0], floorY, ext[1], foot)
                        : FirestationTemplate.allowsFoot(ext[0], floorY, ext[1], foot);
    }

    private static List<BlockPos> stationFloors(ServerLevel level, int[] ext, int y) {
        ArrayList<BlockPos> raw = new ArrayList<>();
        for (int xi = 0; xi < ext[2] / 16; xi++) {
            for (int zi = 0; zi < ext[3] / 16; zi++) {
                // Spots are searched around y + 1 in each chunk of the building, while the
                // template filter below is given y itself.
                raw.addAll(floors(level, ext[0] + xi * 16, y + 1, ext[1] + zi * 16));
            }
        }
        ArrayList<BlockPos> usable = new ArrayList<>();
        for (BlockPos foot : raw) {
            if (templateFoot(ext, y, foot)) {
                usable.add(foot);
            }
        }
        return usable;
    }

    /** JSON description of a free garrison site in the house building at
        (cx, cz), or an empty string. {@code interior=true} skips the ambient
        spawn gate and uses a smaller bed radius. */
    public static String site(ServerLevel level, int cx, int cz) {
        return site(level, cx, cz, "", false);
    }

    public static String site(ServerLevel level, int cx, int cz, boolean interior) {
        return site(level, cx, cz, "", interior);
    }

    public static String site(ServerLevel level, int cx, int cz, String id) {
        return site(level, cx, cz, id, false);
    }

    private static String site(ServerLevel level, int cx, int cz, String id, boolean interior) {
        if (!loaded(level, cx, cz)) {
            return "";
        }
        ILostCityInformation lc = LostCities.lostCitiesImp.getLostInfo(level);
        if (lc == null) {
            return "";
        }
        ILostChunkInfo info = lc.getChunkInfo(cx >> 4, cz >> 4);
        // Only city chunks with a house building type qualify; checking this first saves the
        // per-chunk walk of extent for other chunks.
        if (info == null || !info.isCity() || !house(info.getBuildingType())) {
            return "";
        }
        int[] ext = extent(level, cx, cz);
        if (ext == null) {
            return "";
        }
        // The chunk's city level is turned into a block height by Lost Cities; this y drives the
        // floor search and the unit scan below.
        int y = lc.getRealHeight(info.getCityLevel());
        List<BlockPos> spots = stationFloors(level, ext, y);
        // A building with fewer than 9 template-approved floor spots is refused.
        if (spots.size() < 9) {
            return "";
        }
        // The list is ordered by chunk and then by column, so this middle entry is the
        // representative position but need not be the geometric centre.
        BlockPos pos = spots.get(spots.size() / 2);
        // Interior requests skip AmbientSpawnGate but still reject a position inside any
        // MineColonies colony.
        if (MineColoniesCompat.inAnyColony(level, pos) || (!interior && !AmbientSpawnGate.allowsAt(level, pos))) {
            return "";
        }
        // A respawn point blocks the site when within 24 blocks of the footprint for interior
        // requests, 64 otherwise.
        if (protectedAreaBed(level, ext, interior ? 24 : 64)) {
            return "";
        }
        int minX = ext[0];
        int minZ = ext[1];
        // Any living AbstractUnit in the building box from y - 2 to y + 31 makes the site busy;
        // with a non-empty id, units whose aflw_base equals that id do not count.
        if (!level.m_6443_(AbstractUnit.class, new AABB(minX, y - 2, minZ,
                minX + ext[2], y + 31, minZ + ext[3]),
                unit -> unit.m_6084_() && (id.isEmpty()
                        || !id.equals(ScriptBridge.tags(unit).m_128461_("aflw_base")))).isEmpty()) {
            return "";
        }
        // The row carries the chosen spot, the building type and the footprint, so callers can
        // rebuild the area without another lookup.
        com.google.gson.JsonObject row = new com.google.gson.JsonObject();
        row.addProperty("x", pos.m_123341_());
        row.addProperty("y", pos.m_123342_());
        row.addProperty("z", pos.m_123343_());
        row.addProperty("building", info.getBuildingType());
        row.addProperty("minX", minX);
        row.addProperty("minZ", minZ);
        row.addProperty("sizeX", ext[2]);
        row.addProperty("sizeZ", ext[3]);
        return row.toString();
    }

    /** Re-places the building template over a complete house building. */
    public static boolean refreshDecor(ServerLevel level, int cx, int cz) {
        // Skips every gate that site applies; only a complete, loaded house building is needed.
        int[] ext = extent(level, cx, cz);
        if (ext == null) {
            return false;
        }
        ILostCityInformation lc = LostCities.lostCitiesImp.getLostInfo(level);
        int y = lc.getRealHeight(lc.getChunkInfo(cx >> 4, cz >> 4).getCityLevel());
        if (ext[2] == 64) {
            MarketTemplate.place(level, ext[0], y, ext[1]);
        } else if (ext[3] == 48) {
            GasstationTemplate.place(level, ext[0], y, ext[1]);
        } else {
            FirestationTemplate.place(level, ext[0], y, ext[1]);
        }
        return true;
    }

    /** Places the building template and up to two loot barrels (armory and
        supplies) inside a free house building site. */
    public static boolean build(ServerLevel level, int cx, int y, int cz) {
        return build(level, cx, y, cz, "");
    }

    public static boolean build(ServerLevel level, int cx, int y, int cz, String id) {
        return build(level, cx, y, cz, id, false);
    }

    public static boolean build(ServerLevel level, int cx, int y, int cz,
            String id, boolean interior) {
        // site already checks extent, but only returns text, so extent is read again here to get
        // the numbers.
        if (site(level, cx, cz, id, interior).isEmpty()) {
            return false;
        }
        int[] ext = extent(level, cx, cz);
        if (ext == null) {
            return false;
        }
        ILostCityInformation lc = LostCities.lostCitiesImp.getLostInfo(level);
        int floorY = lc.getRealHeight(lc.getChunkInfo(cx >> 4, cz >> 4).getCityLevel());
        if (ext[2] == 64) {
            MarketTemplate.place(level, ext[0], floorY, ext[1]);
        } else if (ext[3] == 48) {
            GasstationTemplate.place(level, ext[0], floorY, ext[1]);
        } else {
            FirestationTemplate.place(level, ext[0], floorY, ext[1]);
        }
        // Depots come from a DecorPlan of the single chunk holding (cx, cz), built at the caller's
        // y rather than floorY.
        java.util.List<BlockPos> depots = new java.util.ArrayList<>();
        DecorPlan decor = new DecorPlan(level, cx, y, cz);
        for (int cell : decor.containers()) {
            BlockPos p = decor.pos(cell);
            // The first depot may be any reservable container cell; the second must be at squared
            // distance 4 or more from it, e.g. cells (3, 5) and (4, 5) give 1 and are refused, (3,
            // 5) and (5, 5) give 4 and pass.
            if ((depots.isEmpty() || p.m_123331_(depots.get(0)) >= 4)
                    && decor.reserve(new int[] { cell })) {
                depots.add(p);
                if (depots.size() == 2) {
                    break;
                }
            }
        }
        // If a placed barrel has no randomizable container entity the method returns false at
        // once, even when an earlier barrel was already placed.
        for (int depot = 0; depot < depots.size(); depot++) {
            BlockPos pos = depots.get(depot);
            level.m_7731_(pos, ForgeRegistries.BLOCKS.getValue(
                    new ResourceLocation("minecraft:barrel")).m_49966_(), FLAGS);
            if (!(level.m_7702_(pos) instanceof RandomizableContainerBlockEntity box)) {
                return false;
            }
            // Depot 0 becomes the armory with loot table bandit_house/depot_armory and depot 1 the
            // supplies with bandit_house/supplies; the aflw_house_store tag is what ammo and
            // DecorPlan look for later.
            String kind = depot == 0 ? "armory" : "supplies";
            String file = depot == 0 ? "depot_armory" : kind;
            // Only the loot table and a random seed are stored here; the items are rolled when the
            // container is first unpacked, as in depotOpen and ammo.
            box.m_59626_(new ResourceLocation("afterfall", "bandit_house/" + file),
                    level.f_46441_.m_188505_());
            CompoundTag data = box.getPersistentData();
            data.m_128379_("aflw_house_depot", true);
            data.m_128359_("aflw_house_store", kind);
        }
        return true;
    }

    /** A 16x16 grid over one chunk at floor height y, marking walkable,
        roofed, wall-adjacent and doorway cells for placing props and depots. */
    private static final class DecorPlan {
        final ServerLevel level;
        final int left;
        final int front;
        final int y;
        /**
         * Per-cell flags indexed x + z * 16 from (left, front): walkable, roofed, beside a wall
         * with no doorway nearby, and passage cells that must stay free.
         */
        final boolean[] walk = new boolean[256];
        final boolean[] inside = new boolean[256];
        final boolean[] eligible = new boolean[256];
        final boolean[] doors = new boolean[256];
        /**
         * Floor spots of the chunk as found by floors; reserve demands that at least 7 of them
         * stay usable.
         */
        final List<BlockPos> spawn;
        /**
         * World-space boxes {minX, minY, minZ, maxX, maxY, maxZ} that feet and props must not
         * overlap; prop appends each box it places.
         */
        final List<double[]> obstacles = new ArrayList<>();
        /**
         * Anchors that prop sorts cells toward; armory and supplies stay null when the chunk has
         * no tagged container, entrance when no doorway block was seen.
         */
        BlockPos armory;
        BlockPos supplies;
        BlockPos sleep;
        BlockPos lounge;
        BlockPos entrance;
        BlockPos yard;

        DecorPlan(ServerLevel level, int cx, int y, int cz) {
            this.level = level;
            left = (cx >> 4) * 16;
            front = (cz >> 4) * 16;
            this.y = y;
            // Floor spots are collected even for an unloaded chunk; the rest of the plan then
            // stays empty, every flag is false and no cell can be used.
            spawn = floors(level, cx, y, cz);
            if (!loaded(level, cx, cz)) {
                return;
            }
            // Existing depot barrels in this chunk become the armory and supplies anchors, so
            // ammunition boxes and crates are placed near them.
            for (var be : level.m_6325_(cx >> 4, cz >> 4).m_62954_().values()) {
                var data = be.getPersistentData();
                if ("armory".equals(data.m_128461_("aflw_house_store"))) {
                    armory = be.m_58899_();
                }
                if ("supplies".equals(data.m_128461_("aflw_house_store")))
                    supplies = be.m_58899_();
            }
            // Fixed anchors by chunk offset: lounge at (8, 8), sleep at (13, 13), yard at (2, 2);
            // prop later moves lounge and sleep to a placed table and bed.
            lounge = new BlockPos(left + 8, y, front + 8);
            sleep = new BlockPos(left + 13, y, front + 13);
            yard = new BlockPos(left + 2, y, front + 2);
            // Obstacles are gathered over a 22 by 22 area that reaches 3 blocks into the
            // neighbouring chunks, from y - 1 to y + 2, so cells near the chunk edge still see
            // blocks just outside it.
            for (int z = -3; z <= 18; z++) {
                for (int x = -3; x <= 18; x++) {
                    if (!loaded(level, left + x, front + z)) {
                        continue;
                    }
                    for (int d = -1; d <= 2; d++) {
                        BlockPos p = new BlockPos(left + x, y + d, front + z);
                        BlockState state = level.m_8055_(p);
                        if (!state.m_60795_()) {
                            String id = String.valueOf(
                                    ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
                            String facing = "north";
                            if (state.m_61138_(HorizontalDirectionalBlock.f_54117_)) {
                                facing = state.m_61143_(HorizontalDirectionalBlock.f_54117_)
                                        .name().toLowerCase(java.util.Locale.ROOT);
                            }
                            // A known decoration model supplies its own box in place of the
                            // block's collision shapes; the block's facing, north by default,
                            // selects the rotated model.
                            double[] modelBox = HouseDecorModels.get(id, facing);
                            if (modelBox != null) {
                                obstacles.add(offset(modelBox, p));
                                continue;
                            }
                            // Otherwise each collision box of the block is shifted from
                            // block-local to world coordinates.
                            for (AABB aabb : state.m_60651_(level, p,
                                    CollisionContext.m_82749_()).m_83299_()) {
                                obstacles.add(new double[] {
                                        p.m_123341_() + aabb.f_82288_,
                                        p.m_123342_() + aabb.f_82289_,
                                        p.m_123343_() + aabb.f_82290_,
                                        p.m_123341_() + aabb.f_82291_,
                                        p.m_123342_() + aabb.f_82292_,
                                        p.m_123343_() + aabb.f_82293_
                                });
                            }
                        }
                    }
                }
            }
            for (int z = 0; z < 16; z++) {
                for (int x = 0; x < 16; x++) {
                    int i = x + z * 16;
                    BlockPos p = pos(i);
                    BlockPos below = p.m_7495_();
                    // Walkable needs air at foot and head over a sturdy, fluid-free top face; this
                    // is stricter than floors, which accepts any open block.
                    walk[i] = level.m_8055_(p).m_60795_()
                            && level.m_8055_(p.m_7494_()).m_60795_()
                            && level.m_8055_(below).m_60783_(level, below,
                                    net.minecraft.core.Direction.UP)
                            && level.m_8055_(below).m_60819_().m_76178_();
                    if (walk[i]) {
                        // The foot box is inset by 0.02 on each side, so an obstacle that only
                        // touches the block's edge does not overlap it.
                        double[] footprint =
                                { p.m_123341_() + .02, y + .02, p.m_123343_() + .02,
                                        p.m_123341_() + .98, y + 1.98,
                                        p.m_123343_() + .98 };
                        if (!clear(footprint)) {
                            walk[i] = false;
                            continue;
                        }
                        // inside means some non-air block stands 2 to 7 above the foot.
                        for (int hh = 2; hh <= 7; hh++) {
                            if (!level.m_8055_(p.m_6630_(hh)).m_60795_()) {
                                inside[i] = true;
                                break;
                            }
                        }
                        boolean wall = false;
                        boolean door = false;
                        // Looks at the 5 by 5 neighbourhood within the chunk at foot and head
                        // height: any door, stair, trapdoor, ladder or block id containing door
                        // marks this cell as near a doorway and records that block's column as
                        // entrance, the last one found winning.
                        for (int dx = -2; dx <= 2; dx++) {
                            for (int dz = -2; dz <= 2; dz++) {
                                if (x + dx < 0 || x + dx > 15
                                        || z + dz < 0 || z + dz > 15) {
                                    continue;
                                }
                                BlockState walkBelow = level.m_8055_(p.m_7918_(dx, 0, dz));
                                for (int dy = 0; dy <= 1; dy++) {
                                    BlockState adjacent = level
                                            .m_8055_(p.m_7918_(dx, dy, dz));
                                    Block b = adjacent.m_60734_();
                                    String id = String.valueOf(
                                            ForgeRegistries.BLOCKS.getKey(b));
                                    if (b instanceof net.minecraft.world.level.block.DoorBlock
                                            || b instanceof net.minecraft.world.level.block.StairBlock
                                            || b instanceof net.minecraft.world.level.block.TrapDoorBlock
                                            || b instanceof net.minecraft.world.level.block.LadderBlock
                                            || id.contains("door")) {
                                        door = true;
                                        entrance = p.m_7918_(dx, 0, dz);
                                    }
                                }
                                // Only a non-air block directly beside the cell at foot level
                                // counts as a wall, e.g. (dx, dz) = (1, 0); diagonal neighbours do
                                // not.
                                if (Math.abs(dx) + Math.abs(dz) == 1
                                        && !walkBelow.m_60795_()) {
                                    wall = true;
                                }
                            }
                        }
                        doors[i] = door;
                        // eligible cells stand against a wall but away from doorways; candidates
                        // offers only these to props.
                        eligible[i] = wall && !door;
                    }
                }
            }
            // Edge cells and one-wide corridors count as passages that must stay free.
            for (int i = 0; i < 256; i++) {
                if (!walk[i]) {
                    continue;
                }
                int x = i % 16;
                int z = i / 16;
                // The edge test comes first, so i - 1, i + 1, i - 16 and i + 16 are read only for
                // x and z in 1 to 14 and stay in the array and in the same row; e.g. cell (5, 5)
                // with walkable (4, 5) and (6, 5) but not (5, 4) and (5, 6) is a one-wide
                // corridor.
                if (x == 0 || x == 15 || z == 0 || z == 15
                        || walk[i - 1] && walk[i + 1] && !walk[i - 16] && !walk[i + 16]
                        || walk[i - 16] && walk[i + 16] && !walk[i - 1] && !walk[i + 1]) {
                    doors[i] = true;
                }
            }
        }

        /**
         * Translates a block-local box by the block's corner, e.g. base x 0.1 to 0.9 at p.x = 40
         * gives 40.1 to 40.9.
         */
        private static double[] offset(double[] base, BlockPos p) {
            return new double[] {
                    p.m_123341_() + base[0], p.m_123342_() + base[1],
                    p.m_123343_() + base[2], p.m_123341_() + base[3],
                    p.m_123342_() + base[4], p.m_123343_() + base[5]
            };
        }

        /**
         * True only when the box overlaps none of the recorded obstacles, which include props
         * already placed by this plan.
         */
        boolean clear(double[] box) {
            for (double[] other : obstacles) {
                if (HouseDecorGeometry.overlaps(box, other)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Inverse of the x + z * 16 index, e.g. i = 37 gives offset (5, 2) at height y.
         */
        BlockPos pos(int i) {
            return new BlockPos(left + i % 16, y, front + i / 16);
        }

        /**
         * Walkable wall-side cells whose roofed flag matches the request, shuffled with a seed
         * drawn from the level's random source so each call orders them differently.
         */
        List<Integer> candidates(boolean interior) {
            List<Integer> out = new ArrayList<>();
            for (int i = 0; i < 256; i++) {
                if (walk[i] && eligible[i] && inside[i] == interior) {
                    out.add(i);
                }
            }
            java.util.Collections.shuffle(out,
                    new java.util.Random(level.f_46441_.m_188505_()));
            return out;
        }

        /**
         * Walkable, roofed, non-passage cells; the stable sort puts wall-side cells first and
         * keeps scan order within each group.
         */
        List<Integer> containers() {
            List<Integer> out = new ArrayList<>();
            for (int i = 0; i < 256; i++) {
                if (walk[i] && inside[i] && !doors[i]) {
                    out.add(i);
                }
            }
            out.sort(java.util.Comparator.comparingInt(index -> eligible[index] ? 0 : 1));
            return out;
        }

        // Cells are usable if free and at least 7 spawn floors plus the
        // walkable layout survive occupying them.
        boolean reserve(int[] cells) {
            // Each cell must be in range, walkable, not a passage, free of block entities and free
            // of living entities in the block and the block above.
            for (int i : cells) {
                if (i < 0 || i >= 256 || !walk[i] || doors[i]) {
                    return false;
                }
                BlockPos p = pos(i);
                if (level.m_7702_(p) != null
                        || !level.m_6443_(LivingEntity.class, new AABB(p).m_82363_(0, 1, 0),
                        entity -> entity.m_6084_()).isEmpty()) {
                    return false;
                }
            }
            // Counts floor spots that stay usable: a spot at height y over a non-walkable cell is
            // dropped, and any spot on a reserved cell is dropped; spots at other heights are
            // dropped only when reserved.
            return spawn.stream().filter(b -> {
                if (b.m_123342_() == y) {
                    int i = b.m_123341_() - left + (b.m_123343_() - front) * 16;
                    if (i >= 0 && i < 256 && !walk[i]) {
                        return false;
                    }
                }
                for (int i : cells) {
                    if (b.equals(pos(i))) {
                        return false;
                    }
                }
                // HouseDecorLayout.reserve then judges the walkable layout with these cells taken;
                // both tests use the limit 7 and both must pass.
                return true;
            }).count() >= 7 && HouseDecorLayout.reserve(walk, 16, cells, 7);
        }

        /**
         * Tries to place one doomsday_decoration block; call order matters because each placement
         * adds an obstacle and may move the anchors used by later calls.
         */
        boolean prop(String name, boolean inside) {
            Block block = ForgeRegistries.BLOCKS.getValue(
                    new ResourceLocation("doomsday_decoration", name));
            // An unknown id yields null or air from the registry, and the prop is skipped.
            if (block == null || block == Blocks.f_50016_) {
                return false;
            }
            BlockState base = block.m_49966_();
            boolean rotate = base.m_61138_(HorizontalDirectionalBlock.f_54117_);
            net.minecraft.core.Direction[] dirs = {
                    net.minecraft.core.Direction.NORTH, net.minecraft.core.Direction.EAST,
                    net.minecraft.core.Direction.SOUTH, net.minecraft.core.Direction.WEST
            };
            String[] names = { "north", "east", "south", "west" };
            List<Integer> cells = candidates(inside);
            // Anchor by prop: ammunition box near armory; crates, medical boxes and shelves near
            // supplies; bed near sleep; table and chairs near lounge; sandbags and trash bags near
            // entrance; anything else near yard.
            BlockPos target = name.equals("ammunitionbox") ? armory
                    : (name.equals("woodencrate") || name.equals("medicalbox")
                    || name.equals("shelf")) ? supplies
                    : name.equals("bed") ? sleep
                    : (name.equals("table") || name.equals("foldingchair")) ? lounge
                    : (name.equals("sandbag") || name.equals("trashbag")) ? entrance : yard;
            // A null anchor keeps the shuffled order, so the first fitting candidate is random.
            if (target != null) {
                cells.sort(java.util.Comparator.comparingDouble(index -> pos(index).m_123331_(
                        target)));
            }
            for (int cell : cells) {
                // Facing blocks try north, east, south and west in turn and keep the first
                // orientation that fits; other blocks try only their default state with the north
                // model.
                for (int r = 0; r < (rotate ? 4 : 1); r++) {
                    BlockState state = rotate
                            ? base.m_61124_(HorizontalDirectionalBlock.f_54117_, dirs[r])
                            : base;
                    double[] shape = HouseDecorModels.get(
                            "doomsday_decoration:" + name, names[r]);
                    if (shape != null) {
                        // Any part of the model below the block's floor is ignored by clamping its
                        // minimum y to 0.
                        shape[1] = Math.max(0, shape[1]);
                    }
                    // Props without a model shape for this facing are never placed.
                    if (shape == null) {
                        continue;
                    }
                    // Turns the model's x and z extents into covered cell offsets; the tiny
                    // epsilon stops an exact edge from adding a cell, e.g. x 0.0 to 2.0 gives
                    // offsets 0 to 1 and -0.5 to 1.0 gives -1 to 0.
                    int minX = (int) Math.floor(shape[0] + .000001);
                    int maxX = (int) Math.ceil(shape[3] - .000001) - 1;
                    int minZ = (int) Math.floor(shape[2] + .000001);
                    int maxZ = (int) Math.ceil(shape[5] - .000001) - 1;
                    int x = cell % 16;
                    int z = cell / 16;
                    List<Integer> covered = new ArrayList<>();
                    boolean fits = true;
                    for (int dz = minZ; dz <= maxZ; dz++) {
                        for (int dx = minX; dx <= maxX; dx++) {
                            // Any covered cell outside the chunk rejects this orientation.
                            if (x + dx < 0 || x + dx > 15 || z + dz < 0 || z + dz > 15) {
                                fits = false;
                                break;
                            }
                            covered.add(x + dx + (z + dz) * 16);
                        }
                    }
                    if (!fits) {
                        continue;
                    }
                    int[] footprint = covered.stream().mapToInt(Integer::intValue).toArray();
                    double[] box = offset(shape, pos(cell));
                    // The world box must miss every obstacle and every covered cell must pass
                    // reserve.
                    if (!clear(box) || !reserve(footprint)) {
                        continue;
                    }
                    // Recording the placed box keeps later props from overlapping it.
                    level.m_7731_(pos(cell), state, FLAGS);
                    obstacles.add(box);
                    // Moving lounge and sleep onto the placed table and bed pulls later chairs and
                    // beds toward them.
                    if (name.equals("table")) {
                        lounge = pos(cell);
                    }
                    if (name.equals("bed")) {
                        sleep = pos(cell);
                    }
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Fills one chunk with props in a fixed order: two beds, a shelf, a table, two chairs, two
     * crates, an ammunition box, a medical box and a trash bag on roofed cells, then two sandbags,
     * pallets and a generator on unroofed cells. The table comes before the chairs so they sort
     * toward it, and each failed placement is passed over without notice.
     */
    private static void decorate(ServerLevel level, int cx, int y, int cz) {
        DecorPlan plan = new DecorPlan(level, cx, y, cz);
        for (int i = 0; i < 2; i++) {
            plan.prop("bed", true);
        }
        plan.prop("shelf", true);
        plan.prop("table", true);
        for (int i = 0; i < 2; i++) {
            plan.prop("foldingchair", true);
        }
        for (int i = 0; i < 2; i++) {
            plan.prop("woodencrate", true);
        }
        plan.prop("ammunitionbox", true);
        plan.prop("medicalbox", true);
        plan.prop("trashbag", true);
        for (int i = 0; i < 2; i++) {
            plan.prop("sandbag", false);
        }
        plan.prop("woodenpallets", false);
        plan.prop("fixedgenerator", false);
    }

    /**
     * Spawn ONE guard in this house building and return it, or null.
     * @param anywhere when the position is in a house building, spawns on a
     * support spot around the building instead of a floor inside it.
     */
    public static Entity guard(ServerLevel level, String faction, String base,
            int cx, int y, int cz) {
        return guard(level, faction, base, cx, y, cz, "random", false);
    }

    /**
     * Uses region rather than extent, so a building with some unloaded chunks can still get guards
     * in the loaded ones.
     */
    public static Entity guard(ServerLevel level, String faction, String base,
            int cx, int y, int cz, String duty, boolean anywhere) {
        int[] ext = region(level, cx, cz);
        java.util.ArrayList<BlockPos> cands = new java.util.ArrayList<>();
        // With anywhere set inside a house, every spawn spot comes from supportSpots around the
        // building.
        if (anywhere && ext != null) {
            return guardTile(level, faction, base, cx, y, cz, new BlockPos(cx, y, cz),
                    ext, duty, true);
        }
        // Outside a house the single candidate is the given position; inside one, each loaded
        // chunk contributes its corner and guardTile searches that chunk's floors.
        if (ext == null) {
            cands.add(new BlockPos(cx, y, cz));
        } else { // one candidate tile per loaded chunk of the building
            for (int xi = 0; xi < ext[2] / 16; xi++) {
                for (int zi = 0; zi < ext[3] / 16; zi++) {
                    if (loaded(level, ext[0] + xi * 16, ext[1] + zi * 16)) {
                        cands.add(new BlockPos(ext[0] + xi * 16, y, ext[1] + zi * 16));
                    }
                }
            }
        }
        // Chunks are shuffled with a seed from the level's random source and the first that yields
        // a unit wins, so one call spawns at most one guard.
        java.util.Collections.shuffle(cands,
                new java.util.Random(level.f_46441_.m_188505_()));
        for (BlockPos guardTile : cands) {
            Entity guard = guardTile(level, faction, base, cx, y, cz, guardTile,
                    ext, duty, false);
            if (guard != null) {
                return guard;
            }
        }
        return null;
    }

    // Standable spots every 3 blocks along lines 6 blocks outside each side
    // of the building.
    private static java.util.List<BlockPos> supportSpots(ServerLevel level, int[] ext, int y) {
        java.util.ArrayList<BlockPos> out = new java.util.ArrayList<>();
        for (int side = 0; side < 4; side++) {
            // Sides 0 and 1 run along x at minZ - 6 and minZ + depth + 5, sides 2 and 3 along z at
            // minX - 6 and minX + width + 5; offsets start at 3 and step by 3 below the side
            // length, e.g. width 32 gives 3, 6, ..., 30, ten spots.
            for (int a = 3; a < (side < 2 ? ext[2] : ext[3]); a += 3) {
                int x = side < 2 ? ext[0] + a : ext[0] + (side == 2 ? -6 : ext[2] + 5);
                int z = side < 2 ? ext[1] + (side == 0 ? -6 : ext[3] + 5) : ext[1] + a;
                if (!loaded(level, x, z)) {
                    continue;
                }
                // Takes the lowest standable height from y - 3 to y + 3; unlike floors, no roof is
                // required.
                for (int yy = -3; yy <= 3; yy++) {
                    BlockPos p = new BlockPos(x, y + yy, z);
                    BlockPos below = p.m_7495_();
                    if (SoftBlocks.open(level, p) && SoftBlocks.open(level, p.m_7494_())
                            && level.m_8055_(below).m_60783_(level, below, net.minecraft.core.Direction.UP)
                            && level.m_8055_(below).m_60819_().m_76178_()) {
                        out.add(p);
                        break;
                    }
                }
            }
        }
        return out;
    }

    private static Entity guardTile(ServerLevel level, String faction, String base,
            int cx, int y, int cz, BlockPos guardTile, int[] ext, String duty,
            boolean supportTop) {
        // Support spots around the building in the support case, otherwise roofed floors of the
        // chunk holding guardTile.
        java.util.List<BlockPos> floors = supportTop && ext != null
                ? supportSpots(level, ext, y) : floors(level, guardTile.m_123341_(), y, guardTile.m_123343_());
        // Inside a house, floors the template rejects are removed, using the floor height of the
        // chunk at (cx, cz).
        if (ext != null && !supportTop) {
            ILostCityInformation lc = LostCities.lostCitiesImp.getLostInfo(level);
            int floorY = lc.getRealHeight(lc.getChunkInfo(cx >> 4, cz >> 4).getCityLevel());
            floors.removeIf(p -> !templateFoot(ext, floorY, p));
        }
        if (floors.isEmpty()) {
            return null;
        }
        java.util.Collections.shuffle(floors,
                new java.util.Random(level.f_46441_.m_188505_()));
        // Medics come from tacz_sewv and every other duty from simpleenemymod; faction ru picks
        // the ru type and any other faction the us type.
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(
                duty.equals("medic")
                        ? "tacz_sewv:" + (faction.equals("ru") ? "ru_medic" : "us_medic")
                        : "simpleenemymod:" + (faction.equals("ru") ? "ruunit" : "usunit")));
        if (type == null) {
            return null;
        }
        // A fresh entity is made for each spot; a type that does not create an AbstractUnit ends
        // the call with null.
        for (BlockPos spot : floors) {
            Entity e = type.m_20615_(level);
            if (!(e instanceof AbstractUnit unit)) return null;
            unit.m_6034_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
            // The spot is skipped when the unit's box collides with blocks or a living entity lies
            // within 0.25 blocks of it.
            if (!level.m_45756_(unit, unit.m_20191_())
                    || !level.m_6443_(LivingEntity.class,
                    unit.m_20191_().m_82400_(0.25),
                    living -> living.m_6084_()).isEmpty()) {
                continue;
            }
            // Homing, duty tag, spawn finalisation, persistence and the house flag are all set
            // before the unit is added to the level.
            LivingWorldBridge.home(unit, base, cx, y, cz, false);
            ScriptBridge.tags(unit).m_128359_("aflw_duty", duty);
            unit.m_6518_(level, level.m_6436_(spot), MobSpawnType.EVENT, null, null);
            unit.m_21530_();
            ScriptBridge.tags(unit).m_128379_("aflw_house", true);
            // If the level refuses the unit, no further spot is tried.
            if (!level.m_7967_(unit)) {
                return null;
            }
            // home runs after the unit is in the level, so its area tags and HouseGuardGoal use
            // (cx, y, cz).
            home(unit, cx, y, cz);
            ammo(level, floors, unit);
            return unit;
        }
        return null;
    }

    /** Puts 24 rounds of the unit's gun ammo into an empty slot of an armory
        container in its building, then repacks that container. */
    private static void ammo(ServerLevel level, java.util.List<BlockPos> floors,
            AbstractUnit unit) {
        // Only a unit holding a gun in its main hand gets ammo; the gun's index supplies the ammo
        // id.
        com.tacz.guns.api.item.IGun gun = com.tacz.guns.api.item.IGun
                .getIGunOrNull(unit.m_21205_());
        if (gun == null) {
            return;
        }
        com.tacz.guns.api.TimelessAPI.getCommonGunIndex(
                gun.getGunId(unit.m_21205_())).ifPresent(index -> {
            ResourceLocation ammo = index.getGunData().getAmmoId();
            if (ammo == null) {
                return;
            }
            // The searched chunks come from region at the unit's position; outside a house only
            // the unit's own chunk is searched.
            int chunkX = unit.m_20183_().m_123341_() >> 4;
            int chunkZ = unit.m_20183_().m_123343_() >> 4;
            int[] ext = region(level, unit.m_20183_().m_123341_(),
                    unit.m_20183_().m_123343_());
            int startX = ext == null ? chunkX : ext[0] >> 4;
            int startZ = ext == null ? chunkZ : ext[1] >> 4;
            for (int cx = 0; cx < (ext == null ? 1 : ext[2] / 16); cx++) {
                for (int cz = 0; cz < (ext == null ? 1 : ext[3] / 16); cz++) {
                    // Unloaded chunks are passed over without being loaded.
                    if (!level.m_7232_(startX + cx, startZ + cz)) {
                        continue;
                    }
                    for (var be : level.m_6325_(startX + cx, startZ + cz)
                            .m_62954_().values()) {
                        if (!(be instanceof RandomizableContainerBlockEntity box)
                                || !"armory".equals(box
                                .getPersistentData().m_128461_("aflw_house_store"))) {
                            continue;
                        }
                        // Loot is rolled first, with no player, so the free slot is looked for
                        // among the generated items.
                        box.m_59640_(null);
                        for (int slot = 0; slot < box.m_6643_(); slot++) {
                            // Ammo goes into the first empty slot of the first armory container
                            // that has one, and return leaves the lambda, ending the whole search;
                            // a full container is passed over.
                            if (box.m_8020_(slot).m_41619_()) {
                                box.m_6836_(slot, AmmoItemBuilder.create()
                                        .setId(ammo).setCount(24).build());
                                compact(box);
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Merges the container's stacks through HouseLootPacking, which is given each stack's count,
     * its max stack size, a same-item-and-tags test and a copy-with-count factory. If the packed
     * list needs more slots than the container has, nothing changes; otherwise packed stacks fill
     * the first slots and the rest are emptied, e.g. three packed stacks in a 27-slot barrel fill
     * slots 0 to 2 and clear 3 to 26.
     */
    private static void compact(net.minecraft.world.Container box) {
        List<ItemStack> input = new ArrayList<>();
        for (int slot = 0; slot < box.m_6643_(); slot++) {
            ItemStack stack = box.m_8020_(slot);
            if (!stack.m_41619_()) {
                input.add(stack);
            }
        }
        List<ItemStack> packed = HouseLootPacking.pack(input, ItemStack::m_41613_,
                ItemStack::m_41741_, ItemStack::m_150942_, (stack, count) -> {
                    ItemStack copy = stack.m_41777_();
                    copy.m_41764_(count);
                    return copy;
                });
        if (packed.size() > box.m_6643_()) {
            return;
        }
        for (int slot = 0; slot < box.m_6643_(); slot++) {
            box.m_6836_(slot, slot < packed.size() ? packed.get(slot) : ItemStack.f_41583_);
        }
        box.m_6596_();
    }

    /**
     * Runs at lowest priority and only on the server; a depot container is unpacked for the
     * clicking player, compacted and marked aflw_house_packed, so only its first opening repacks
     * it, and other containers are left alone.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void depotOpen(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        BlockEntity be = level.m_7702_(event.getPos());
        if (!(be instanceof RandomizableContainerBlockEntity box)) {
            return;
        }
        CompoundTag data = box.getPersistentData();
        if (!data.m_128471_("aflw_house_depot")
                || data.m_128471_("aflw_house_packed")) {
            return;
        }
        box.m_59640_(event.getEntity());
        compact(box);
        data.m_128379_("aflw_house_packed", true);
        box.m_6596_();
    }

    /** Tags the unit as a house guard homed at (cx, y, cz), records its
        building area, and replaces its bandit patrol goal with HouseGuardGoal. */
    public static void home(Entity e, int cx, int y, int cz) {
        // Entities that are not units are ignored.
        if (e instanceof AbstractUnit unit) {
            if (unit.m_9236_() instanceof ServerLevel level) {
                // Without a house at (cx, cz) the area tags are left as they are; a missing
                // aflw_area_w reads as 0 and makes HouseGuardGoal fall back to the home chunk.
                int[] ext = region(level, cx, cz);
                if (ext != null) {
                    CompoundTag tags = ScriptBridge.tags(unit);
                    tags.m_128405_("aflw_area_x", ext[0]);
                    tags.m_128405_("aflw_area_z", ext[1]);
                    tags.m_128405_("aflw_area_w", ext[2]);
                    tags.m_128405_("aflw_area_d", ext[3]);
                }
            }
            ScriptBridge.tags(unit).m_128379_("aflw_house", true);
            // The home is packed into one long, which HouseGuardGoal.center and the join handler
            // unpack.
            ScriptBridge.tags(unit).m_128356_("aflw_home", new BlockPos(cx, y, cz).m_121878_());
            ScriptBridge.tags(unit).m_128379_("aflw_scout", false);
            net.minecraft.world.entity.ai.goal.GoalSelector goals =
                    ((com.ixrefen.compat.mixin.MobGoalAccessor) unit).afterfall$getGoals();
            // Bandit patrol goals are removed and a HouseGuardGoal at priority 0 is added only
            // when none is present, so repeated calls from join and rehome never stack goals.
            goals.m_262460_(goal -> goal instanceof BanditPatrolGoal);
            if (goals.m_148105_().stream().noneMatch(w -> w.m_26015_() instanceof HouseGuardGoal)) {
                goals.m_25352_(0, new HouseGuardGoal(unit));
            }
        }
    }

    /** Re-homes an existing entity, looked up by UUID, at (x, y, z). */
    public static void rehome(ServerLevel level, String id, String base, int x, int y, int z) {
        // UUID.fromString throws on a malformed id, while an unknown UUID simply does nothing.
        Entity e = level.m_8791_(java.util.UUID.fromString(id));
        if (e != null) {
            LivingWorldBridge.home(e, base, x, y, z, false);
            home(e, x, y, z);
        }
    }

    /**
     * House guards get their home tags and HouseGuardGoal back whenever they
     * join a level, using the stored "aflw_home" position.
     */
    @net.minecraftforge.eventbus.api.SubscribeEvent(priority = EventPriority.LOWEST)
    public static void join(net.minecraftforge.event.entity.EntityJoinLevelEvent event) {
        // Only server-side units flagged aflw_house are re-homed, from the stored aflw_home long,
        // so a unit loaded again gets its HouseGuardGoal back and loses its patrol goal once more.
        if (!(event.getLevel() instanceof ServerLevel)
                || !(event.getEntity() instanceof AbstractUnit unit)
                || !ScriptBridge.tags(unit).m_128471_("aflw_house")) {
            return;
        }
        BlockPos home = BlockPos.m_122022_(ScriptBridge.tags(unit).m_128454_("aflw_home"));
        home(unit, home.m_123341_(), home.m_123342_(), home.m_123343_());
    }

    /** House guards may not mount anything unless under a standing order. */
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void mount(net.minecraftforge.event.entity.EntityMountEvent event) {
        // Only mounting is blocked; dismounting passes through unchanged.
        if (event.isMounting() && event.getEntityMounting() instanceof AbstractUnit unit
                && ScriptBridge.tags(unit).m_128471_("aflw_house")
                && !VehicleTargeting.underStandingOrder(unit)) {
            event.setCanceled(true);
        }
    }

    /** Spawns one entity of the given type, tagged as a house vehicle, on a
        free city chunk without a building near (x, z), on solid ground and
        away from player beds. */
    public static Entity vehicle(ServerLevel level, int x, int y, int z, String type) {
        ILostCityInformation lc = LostCities.lostCitiesImp.getLostInfo(level);
        if (lc == null) {
            return null;
        }
        // Scans a 5 by 5 grid of chunks around (x, z) in 16-block steps, skipping the centre, for
        // 24 candidates in x-then-z order; the first one passing every check gets the entity.
        for (int dx = -32; dx <= 32; dx += 16) {
            for (int dz = -32; dz <= 32; dz += 16) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                // cx and cz become the centre block of the candidate chunk, e.g. x + dx = 37 gives
                // chunk 2 and cx = 40.
                int cx = ((x + dx) >> 4) * 16 + 8;
                int cz = ((z + dz) >> 4) * 16 + 8;
                // cx + 8 is the first block of the next chunk, so the chunk one step further along
                // both x and z must be loaded too.
                if (!loaded(level, cx - 8, cz - 8) || !loaded(level, cx + 8, cz + 8)) {
                    continue;
                }
                ILostChunkInfo site = lc.getChunkInfo(cx >> 4, cz >> 4);
                // Only city chunks with no building type qualify.
                if (!site.isCity() || site.getBuildingType() != null) {
                    continue;
                }
                // The foot is found by LivingWorldBridge.foot, starting one block above the
                // chunk's city floor.
                BlockPos foot = LivingWorldBridge.foot(level, cx,
                        lc.getRealHeight(site.getCityLevel()) + 1, cz);
                if (foot == null || !AmbientSpawnGate.allowsAt(level, foot)
                        || protectedBed(level, foot, 64)) {
                    continue;
                }
                // An unknown type id or an entity that cannot be created ends the whole search
                // with null.
                EntityType<?> et = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(type));
                if (et == null) {
                    return null;
                }
                Entity e = et.m_20615_(level);
                if (e == null) {
                    return null;
                }
                e.m_6034_(cx + 0.5, foot.m_123342_(), cz + 0.5);
                // The entity's box must be free of blocks, and no entity that is not removed may
                // lie within half a block of it.
                AABB test = e.m_20191_().m_82400_(0.5);
                if (!level.m_45756_(e, e.m_20191_())
                        || !level.m_6443_(Entity.class, test, found -> !found.m_213877_()).isEmpty()) {
                    continue;
                }
                boolean bearing = true;
                // Every block of the 5 by 5 square under the foot must have a sturdy top face.
                for (int dx2 = -2; dx2 <= 2; dx2++) {
                    for (int dz2 = -2; dz2 <= 2; dz2++) {
                        BlockPos basin = foot.m_7918_(dx2, -1, dz2);
                        if (!level.m_8055_(basin).m_60783_(level, basin,
                                net.minecraft.core.Direction.UP)) {
                            bearing = false;
                        }
                    }
                }
                if (!bearing) {
                    continue;
                }
                ScriptBridge.tags(e).m_128379_("aflw_house_vehicle", true);
                // Mobs are marked persistent so the vehicle stays.
                if (e instanceof net.minecraft.world.entity.Mob mob) {
                    mob.m_21530_();
                }
                if (level.m_7967_(e)) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Keeps a house guard in its building: it pulls the unit back when it strays and otherwise,
     * while it has no target, walks it to a random roofed floor of the building at most every 200
     * ticks. It claims only the MOVE flag, so other goals may still control looking and attacking.
     */
    private static final class HouseGuardGoal extends Goal {
        private final AbstractUnit unit;
        private BlockPos destination;
        private long next;
        private long ends;
        private long nextPath;

        HouseGuardGoal(AbstractUnit unit) {
            this.unit = unit;
            m_7021_(EnumSet.of(Flag.MOVE));
        }

        private BlockPos center() {
            return BlockPos.m_122022_(ScriptBridge.tags(unit).m_128454_("aflw_home"));
        }

        /**
         * With area tags the allowed box is the footprint widened by 4 blocks, plus 8 blocks of
         * height around home, e.g. area x 100 and width 64 allow x from 96 to 168; without them
         * the unit must stay within 12 blocks of the home chunk's centre on x and z.
         */
        private boolean outside() {
            BlockPos home = center();
            CompoundTag tag = ScriptBridge.tags(unit);
            if (tag.m_128451_("aflw_area_w") > 0) {
                return unit.m_20185_() < tag.m_128451_("aflw_area_x") - 4
                        || unit.m_20185_() > tag.m_128451_("aflw_area_x")
                        + tag.m_128451_("aflw_area_w") + 4
                        || unit.m_20189_() < tag.m_128451_("aflw_area_z") - 4
                        || unit.m_20189_() > tag.m_128451_("aflw_area_z")
                        + tag.m_128451_("aflw_area_d") + 4
                        || Math.abs(home.m_123342_() - unit.m_20186_()) > 8;
            }
            return Math.abs((home.m_123341_() >> 4) * 16 + 8 - unit.m_20185_()) > 12
                    || Math.abs((home.m_123343_() >> 4) * 16 + 8 - unit.m_20189_()) > 12
                    || Math.abs(home.m_123342_() - unit.m_20186_()) > 8;
        }

        @Override
        public boolean m_8036_() {
            // Dead, riding, client-side or ordered units never start this goal.
            if (!unit.m_6084_() || unit.m_20159_()
                    || !(unit.m_9236_() instanceof ServerLevel level)
                    || VehicleTargeting.underStandingOrder(unit)) {
                return false;
            }
            // Straying is checked first and wins even while the unit has a target, sending it back
            // to the home position.
            if (outside()) {
                destination = center();
                return true;
            }
            // Wandering waits for no target and the 200-tick cooldown; next is advanced before the
            // pick, so a failed pick waits too.
            if (unit.m_5448_() != null || level.m_46467_() < next) {
                return false;
            }
            next = level.m_46467_() + 200;
            BlockPos home = center();
            CompoundTag tag = ScriptBridge.tags(unit);
            int x = home.m_123341_();
            int z = home.m_123343_();
            // With an area, a random chunk of the building is picked, e.g. width 64 gives one of
            // the origins minX, minX + 16, minX + 32 or minX + 48.
            if (tag.m_128451_("aflw_area_w") > 0) {
                x = tag.m_128451_("aflw_area_x") + unit.m_217043_().m_188503_(
                        tag.m_128451_("aflw_area_w") / 16) * 16;
                z = tag.m_128451_("aflw_area_z") + unit.m_217043_().m_188503_(
                        tag.m_128451_("aflw_area_d") / 16) * 16;
            }
            List<BlockPos> floors = floors(level, x, home.m_123342_(), z);
            if (floors.isEmpty()) {
                return false;
            }
            // The template filter uses the floor height of the home chunk's city level and the
            // stored area.
            if (tag.m_128451_("aflw_area_w") > 0) {
                ILostCityInformation lc = LostCities.lostCitiesImp.getLostInfo(level);
                int floorY = lc.getRealHeight(
                        lc.getChunkInfo(home.m_123341_() >> 4,
                                home.m_123343_() >> 4).getCityLevel());
                floors.removeIf(p -> !templateFoot(new int[] {
                        tag.m_128451_("aflw_area_x"), tag.m_128451_("aflw_area_z"),
                        tag.m_128451_("aflw_area_w"), tag.m_128451_("aflw_area_d") }, floorY, p));
                if (floors.isEmpty()) {
                    return false;
                }
            }
            // A random floor becomes the destination, but the goal starts only when it lies more
            // than 2 blocks away (squared distance above 4).
            destination = floors.get(unit.m_217043_().m_188503_(floors.size()));
            return unit.m_20183_().m_123331_(destination) > 4;
        }

        @Override
        public boolean m_8045_() {
            // Continues until the 200-tick limit, arrival within 2 blocks, death, or a target
            // appearing while the unit is inside its area.
            return unit.m_6084_() && destination != null
                    && unit.m_9236_().m_46467_() < ends
                    && (outside() || unit.m_5448_() == null)
                    && unit.m_20183_().m_123331_(destination) > 4;
        }

        @Override
        public void m_8056_() {
            // nextPath 0 makes the first tick path at once.
            ends = unit.m_9236_().m_46467_() + 200;
            nextPath = 0;
        }

        @Override
        public void m_8037_() {
            if (unit.m_9236_().m_46467_() < nextPath) {
                return;
            }
            // Paths are recomputed at most every 40 ticks at speed factor 1.0, to the centre of
            // the destination block.
            nextPath = unit.m_9236_().m_46467_() + 40;
            unit.m_21573_().m_26519_(destination.m_123341_() + 0.5,
                    destination.m_123342_(), destination.m_123343_() + 0.5, 1.0);
        }

        @Override
        public void m_8041_() {
            // Clearing destination and stopping navigation leave the unit free for other movement
            // goals.
            destination = null;
            unit.m_21573_().m_26573_();
        }
    }
}

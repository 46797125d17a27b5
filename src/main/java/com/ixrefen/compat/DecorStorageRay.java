/*
 * Picks, on the client side, the nearest storage decoration block along the player's view ray
 * within 8 blocks by clipping each block's outline shape. It returns that block's hit in place of
 * the normal pick result only when it is closer. Which blocks count is decided by matching
 * registry ids against STORAGE_IDS, memoized per block. validPacketPoint checks a reported hit
 * point against the same outline shapes through contains, which allows a tiny tolerance.
 */
package com.ixrefen.compat;

import com.ixrefen.compat.revision124.CorpseRoles;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Client-side ray pick that lets Doomsday decoration storage blocks be targeted by their outline shape,
 * up to eight blocks away.
 */
public final class DecorStorageRay {
    /**
     * Filled on the first query per block and never cleared, so later changes to STORAGE_IDS do
     * not affect blocks already cached.
     */
    private static final Map<Block, Boolean> STORAGE_BLOCKS = new ConcurrentHashMap<>();

    /** Registry ids of Doomsday decoration blocks treated as storage. */
    public static Set<String> STORAGE_IDS = CorpseRoles.extend(Set.of(
            "doomsday_decoration:accessorybox_1", "doomsday_decoration:accessorybox_2",
            "doomsday_decoration:acrate", "doomsday_decoration:acrate_2", "doomsday_decoration:acrate_3",
            "doomsday_decoration:ammunitionbox", "doomsday_decoration:blackluggage",
            "doomsday_decoration:blueluggage", "doomsday_decoration:cabinet",
            "doomsday_decoration:cabinet_2", "doomsday_decoration:cabinet_3",
            "doomsday_decoration:carton", "doomsday_decoration:carton_2",
            "doomsday_decoration:carton_3", "doomsday_decoration:cashregister",
            "doomsday_decoration:classroomdesk", "doomsday_decoration:desk",
            "doomsday_decoration:desk_2", "doomsday_decoration:desk_3",
            "doomsday_decoration:electricoven", "doomsday_decoration:freezer",
            "doomsday_decoration:fridge", "doomsday_decoration:fridge_2",
            "doomsday_decoration:greenluggage", "doomsday_decoration:greyluggage",
            "doomsday_decoration:indoorgarbagebin", "doomsday_decoration:insulationcabinet",
            "doomsday_decoration:khakiluggage", "doomsday_decoration:lockers",
            "doomsday_decoration:lockers_2", "doomsday_decoration:luggage",
            "doomsday_decoration:mailbox_1", "doomsday_decoration:mailbox_2",
            "doomsday_decoration:medicalbox", "doomsday_decoration:metalcabinet",
            "doomsday_decoration:metalcabinet_2", "doomsday_decoration:metaldrawer",
            "doomsday_decoration:metaldrawer_2", "doomsday_decoration:microwaveoven",
            "doomsday_decoration:officedrawers_1", "doomsday_decoration:officedrawers_2",
            "doomsday_decoration:plasticbox", "doomsday_decoration:plasticbox_2",
            "doomsday_decoration:plasticbox_3", "doomsday_decoration:plasticbox_4",
            "doomsday_decoration:redluggage", "doomsday_decoration:safe",
            "doomsday_decoration:shelf", "doomsday_decoration:shelf_3",
            "doomsday_decoration:shelf_4", "doomsday_decoration:toolbox",
            "doomsday_decoration:trashbag", "doomsday_decoration:trashbag_2",
            "doomsday_decoration:trashbag_3", "doomsday_decoration:trashcan",
            "doomsday_decoration:trashcan_2", "doomsday_decoration:trashcan_3",
            "doomsday_decoration:trashcan_4", "doomsday_decoration:vendingmachine",
            "doomsday_decoration:vendingmachine_2", "doomsday_decoration:vendingmachine_3",
            "doomsday_decoration:vendingmachine_4", "doomsday_decoration:washingmachine",
            "doomsday_decoration:weapon_rack", "doomsday_decoration:weapon_rack_2",
            "doomsday_decoration:weapon_rack_3", "doomsday_decoration:weapon_rack_4",
            "doomsday_decoration:weaponbox", "doomsday_decoration:woodencabinet",
            "doomsday_decoration:woodencabinet_2", "doomsday_decoration:woodencrate",
            "doomsday_decoration:woodendrawer", "doomsday_decoration:woodendrawer_2"));

    private DecorStorageRay() {}

    /** Returns a replacement pick result, or {@code original} when no precise storage block is nearer. */
    public static HitResult pick(Player player, double reach, float partial, HitResult original) {
        Level level = player.m_9236_();
        // Returns the original result unless level.f_46443_ holds and reach is finite and
        // positive.
        if (!level.f_46443_ || !Double.isFinite(reach) || reach <= 0.0) return original;
        Vec3 start = player.m_20299_(partial);
        Vec3 direction = player.m_20252_(partial);
        // Capped at 8 blocks: a reach of 4.5 stays 4.5, while 20 becomes 8.
        double blockReach = Math.min(reach, 8.0);
        Vec3 end = start.m_82520_(direction.f_82479_ * blockReach, direction.f_82480_ * blockReach,
                direction.f_82481_ * blockReach);
        CollisionContext context = CollisionContext.m_82750_(player);
        // The provider returns null for positions failing m_46805_, for states where m_60795_
        // holds and for non-storage blocks, and trace skips those; outline shapes make the pick
        // follow what the player sees.
        return trace(start, end, original, pos -> {
            if (!level.m_46805_(pos)) return null;
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_() || !isStorage(state.m_60734_())) return null;
            return ClipContext.Block.OUTLINE.m_7544_(state, level, pos, context);
        });
    }

    /** Memoized check whether a block is one of the storage ids. */
    public static boolean isStorage(Block block) {
        return STORAGE_BLOCKS.computeIfAbsent(block, candidate -> {
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(candidate);
            // Blocks without a registry key never count as storage.
            return id != null && STORAGE_IDS.contains(id.toString());
        });
    }

    /** Accepts a packet's hit point only if it lies on the outline of a loaded storage block. */
    public static boolean validPacketPoint(Player player, BlockHitResult hit) {
        Level level = player.m_9236_();
        BlockPos pos = hit.m_82425_();
        if (!level.m_46805_(pos)) return false;
        BlockState state = level.m_8055_(pos);
        return isStorage(state.m_60734_())
                && contains(ClipContext.Block.OUTLINE.m_7544_(state, level, pos, CollisionContext.m_82750_(player)),
                        pos, hit.m_82450_());
    }

    /** Tolerates only floating-point noise around the shape's boxes. */
    public static boolean contains(VoxelShape shape, BlockPos pos, Vec3 point) {
        // Shape boxes are local to the block, so the point is shifted by the block position first;
        // a point at pos.x + 1.000004 still lies on a box ending at 1.0.
        double x = point.f_82479_ - pos.m_123341_(), y = point.f_82480_ - pos.m_123342_(),
                z = point.f_82481_ - pos.m_123343_();
        for (AABB box : shape.m_83299_()) {
            if (x >= box.f_82288_ - 1.0e-5 && x <= box.f_82291_ + 1.0e-5
                    && y >= box.f_82289_ - 1.0e-5 && y <= box.f_82292_ + 1.0e-5
                    && z >= box.f_82290_ - 1.0e-5 && z <= box.f_82293_ + 1.0e-5) return true;
        }
        return false;
    }

    /** Clips every block shape around the ray and returns the nearest hit closer than {@code original}. */
    public static HitResult trace(Vec3 start, Vec3 rayEnd, HitResult original,
            Function<BlockPos, VoxelShape> provider) {
        // length and every distance below come from the same m_82557_ measure, so they are
        // compared directly; a zero-length ray returns the original.
        double length = start.m_82557_(rayEnd);
        if (length < 1.0e-12) return original;
        // When the original hit is nearer than the ray end, the scan region ends there, so fewer
        // blocks are visited.
        Vec3 end = original.m_6662_() == HitResult.Type.MISS || start.m_82557_(original.m_82450_()) >= length
                ? rayEnd : original.m_82450_();
        // After a miss, the extra 1.0e-8 lets a hit exactly at the ray end still qualify;
        // otherwise only hits nearer than the original can replace it.
        double bestDistance = original.m_6662_() == HitResult.Type.MISS ? length + 1.0e-8
                : start.m_82557_(original.m_82450_());
        HitResult best = original;
        // The cell range covering start to end is padded by one block on each side for outline
        // shapes that reach outside their cell; start x 10.3 and end x 14.8 scan cells 9 through
        // 15.
        int x = Mth.m_14107_(Math.min(start.f_82479_, end.f_82479_)) - 1,
                maxX = Mth.m_14107_(Math.max(start.f_82479_, end.f_82479_)) + 1;
        int y = Mth.m_14107_(Math.min(start.f_82480_, end.f_82480_)) - 1,
                maxY = Mth.m_14107_(Math.max(start.f_82480_, end.f_82480_)) + 1;
        int z = Mth.m_14107_(Math.min(start.f_82481_, end.f_82481_)) - 1,
                maxZ = Mth.m_14107_(Math.max(start.f_82481_, end.f_82481_)) + 1;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int px = x; px <= maxX; px++) for (int py = y; py <= maxY; py++) for (int pz = z; pz <= maxZ; pz++) {
            cursor.m_122178_(px, py, pz);
            VoxelShape shape = provider.apply(cursor);
            if (shape == null || shape.m_83281_()) continue;
            // Clipping uses the full ray end, not the shortened one, and the distance checks below
            // decide what counts.
            BlockHitResult hit = shape.m_83220_(start, rayEnd, cursor.m_7949_());
            if (hit == null) continue;
            double distance = start.m_82557_(hit.m_82450_());
            // The 1.0e-9 margin keeps a tie from replacing an earlier hit, whether that is the
            // original or an earlier shape.
            if (distance < bestDistance - 1.0e-9 && distance <= length + 1.0e-9) {
                bestDistance = distance;
                best = hit;
            }
        }
        return best;
    }
}

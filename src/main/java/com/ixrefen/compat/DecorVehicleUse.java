/*
 * Decides whether a block is part of a decorative vehicle. A block qualifies either as an anchor
 * listed in DecorVehicleProfiles.CELLS, or as a barrier, collision proxy or body block lying
 * inside a nearby anchor's rotated footprint. The Level overload turns world lookups into a
 * function from position to Vehicle and hands it to the String overload, which scans the
 * surrounding box and asks covers about each anchor it finds.
 */
package com.ixrefen.compat;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraftforge.registries.ForgeRegistries;

public final class DecorVehicleUse {
    public record Vehicle(String id, String facing) {}

    private DecorVehicleUse() {}
    public static final Set<String> VEHICLE_IDS = DecorVehicleProfiles.CELLS.keySet();
    private static final Map<Block, String> IDS = new ConcurrentHashMap<>();

    /**
     * Caches each Block's registry key string. An unregistered block maps to an empty string,
     * which matches none of the id sets, and that result is cached too.
     */
    private static String id(BlockState state) {
        return IDS.computeIfAbsent(state.m_60734_(), block -> {
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
            return id == null ? "" : id.toString();
        });
    }

    private static boolean needsNearbyInventory(String id) {
        return id.equals("minecraft:barrier")
            || id.equals("kubejs:afterfall_vehicle_collision_proxy")
            || DecorVehicleProfiles.BODY_IDS.contains(id);
    }

    public static boolean handles(Level level, BlockPos pos, BlockState state) {
        String id = id(state);
        if (VEHICLE_IDS.contains(id)) return true;
        if (!needsNearbyInventory(id)) return false;
        // Returns null for a position that fails the level check or holds no anchor. An anchor
        // without the horizontal facing property is treated as facing north.
        return handles(id, pos, (Function<BlockPos, Vehicle>) neighbor -> {
            if (!level.m_46805_(neighbor)) return null;
            BlockState neighborState = level.m_8055_(neighbor);
            String neighborId = id(neighborState);
            if (!VEHICLE_IDS.contains(neighborId)) return null;
            DirectionProperty facing = HorizontalDirectionalBlock.f_54117_;
            return new Vehicle(neighborId, neighborState.m_61138_(facing)
                ? neighborState.m_61143_(facing).m_7912_() : "north");
        });
    }

    public static boolean handles(String id, BlockPos pos, Function<BlockPos, Vehicle> vehicleAt) {
        if (VEHICLE_IDS.contains(id)) return true;
        if (!needsNearbyInventory(id)) return false;
        // Look for a vehicle anchor nearby whose footprint covers this block.
        for (int dy = -4; dy <= 3; dy++) for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++) {
                // The scan visits 5 by 8 by 5, or 200, positions. This block sits at (-dx, -dy,
                // -dz) from each candidate anchor. So an anchor found at dy -1 and dz -1 is asked
                // about offset (0, 1, 1).
                Vehicle vehicle = vehicleAt.apply(pos.m_7918_(dx, dy, dz));
                if (vehicle != null && covers(vehicle.id(), vehicle.facing(), -dx, -dy, -dz)) return true;
            }
        return false;
    }

    public static boolean covers(String id, String facing, int x, int y, int z) {
        Set<BlockPos> cells = DecorVehicleProfiles.CELLS.get(id);
        if (cells == null) return false;
        int localX = x, localZ = z;
        // Building space is north-facing. Convert a world delta to that local space.
        switch (facing) {
            // The facing must not be null, because a switch on a null String throws. Any other
            // unlisted string is used unrotated. Example: east with world x 0 and z 1 gives local
            // x 1 and z 0; y is never rotated.
            case "south" -> { localX = -x; localZ = -z; }
            case "east" -> { localX = z; localZ = -x; }
            case "west" -> { localX = -z; localZ = x; }
            default -> { }
        }
        return cells.contains(new BlockPos(localX, y, localZ));
    }
}

/*
 * Decides whether a block position holds something soft enough to clear, such as plants, and
 * whether it is passable. clearable classifies the block with a cached plant test, then hands
 * fluid, collision and block-entity facts to SoftPlantPolicy.canReplace with force off. open
 * treats air as always open and also requires a clearable block to have an empty collision shape.
 */
package com.ixrefen.compat;

import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.GrowingPlantBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.registries.ForgeRegistries;

/** Plants and other replaceable blocks that can be cleared. */
public final class SoftBlocks {
    /**
     * Matches the whole path, optionally after a prefix ending in an underscore, e.g. tall_grass
     * and oak_leaves match, grass_block does not.
     */
    private static final Pattern PLANT_NAME = Pattern.compile(
            "(?:.*_)?(?:grass|fern|bush|shrub|vine|vines|leaves|flower|flowers)");
    /**
     * Per-block cache, concurrent so lookups from several threads can share it.
     */
    private static final ConcurrentHashMap<Block, Boolean> PLANTS = new ConcurrentHashMap<>();

    /**
     * Class checks cover bushes, vines, growing plants, leaves and IPlantable; the name pattern
     * adds blocks outside those classes.
     */
    private static boolean plant(Block block) {
        Boolean known = PLANTS.get(block);
        if (known != null) return known;
        boolean value = block instanceof BushBlock || block instanceof VineBlock
                || block instanceof GrowingPlantBlock || block instanceof LeavesBlock
                || block instanceof IPlantable;
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        if (id != null) {
            // Only the path is matched, so the namespace never matters.
            value |= PLANT_NAME.matcher(id.m_135815_()).matches();
            // Blocks without a registry id are not cached.
            PLANTS.putIfAbsent(block, value);
        }
        return value;
    }

    /** Air is never clearable. */
    public static boolean clearable(ServerLevel level, BlockPos pos, BlockState state) {
        if (state.m_60795_()) return false;
        boolean plant = plant(state.m_60734_());
        boolean replaceable = state.m_247087_();
        if (!plant && !replaceable) return false;
        // With force false, a non-plant must be replaceable and collision-free; any fluid or block
        // entity rules the position out.
        return SoftPlantPolicy.canReplace(false, replaceable, plant,
                state.m_60819_().m_76178_(),
                state.m_60651_(level, pos, CollisionContext.m_82749_()).m_83281_(),
                level.m_7702_(pos) != null);
    }

    public static boolean open(ServerLevel level, BlockPos pos) {
        var state = level.m_8055_(pos);
        // && binds tighter than ||: air is open, otherwise the block must be clearable and have an
        // empty collision shape, so a colliding plant is clearable but not open.
        return state.m_60795_() || clearable(level, pos, state)
                && state.m_60651_(level, pos, CollisionContext.m_82749_()).m_83281_();
    }
}

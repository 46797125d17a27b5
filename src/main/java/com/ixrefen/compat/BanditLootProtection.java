/*
 * Decides whether a position is off-limits, checking the cheapest tests first. A position failing
 * m_46749_ counts as protected without its state being read. Next comes the
 * afterfall:bandit_protected_storage block tag. Only for states passing m_155947_ is the block
 * entity fetched, and it is protected if it is a Container or offers a present item-handler
 * capability.
 */
package com.ixrefen.compat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;

public final class BanditLootProtection {
    private static final TagKey<Block> STORAGE = TagKey.m_203882_(
            Registries.f_256747_, new ResourceLocation("afterfall", "bandit_protected_storage"));

    public static boolean protectedBlock(ServerLevel level, BlockPos position) {
        if (!level.m_46749_(position)) return true;
        BlockState state = level.m_8055_(position);
        if (state.m_204336_(STORAGE)) return true;
        if (!state.m_155947_()) return false;
        BlockEntity entity = level.m_7702_(position);
        // && binds tighter than ||, so the capability lookup runs only for entities that are not
        // Containers.
        return entity instanceof Container
                || entity instanceof ICapabilityProvider provider
                && provider.getCapability(ForgeCapabilities.ITEM_HANDLER).isPresent();
    }
}

/*
 * Decides whether a block crack renders. allow measures the squared distance from the camera to
 * the block centre and whether the player is currently destroying that block, then defers to a
 * single static CrackBudget that reset clears.
 */
package com.ixrefen.compat.client;

import com.ixrefen.compat.mixin.PlayerBreakAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/** Decides which horde block cracks are rendered, within a shared budget. */
public final class HordeCrackRenderer {
    private static final CrackBudget BUDGET = new CrackBudget();

    public static void reset() {
        BUDGET.reset();
    }

    public static boolean allow(BlockPos pos) {
        Minecraft minecraft = Minecraft.m_91087_();
        boolean targeted = false;
        // When f_91072_ is null, the block counts as not targeted.
        if (minecraft.f_91072_ != null) {
            var mode = (PlayerBreakAccessor) minecraft.f_91072_;
            targeted = mode.afterfall$isDestroying()
                    && pos.equals(mode.afterfall$destroyPos());
        }
        Vec3 view = minecraft.f_91063_.m_109153_().m_90583_();
        // The +0.5 centres the block: block (10,64,-3) with the camera at (10.5,64.5,-2.5) gives 0
        // on every axis.
        double x = pos.m_123341_() + 0.5 - view.f_82479_;
        double y = pos.m_123342_() + 0.5 - view.f_82480_;
        double z = pos.m_123343_() + 0.5 - view.f_82481_;
        return BUDGET.allow(x * x + y * y + z * z, targeted);
    }
}

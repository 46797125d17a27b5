/*
 * Lets ZombieSiege.chooseBreak replace the block position passed to ActionExecutor's
 * canExecuteBreakAction and tryExecuteBreakAction, so the check and the attempt use the same
 * chosen block. The shadowed mobActionContext field supplies the acting mob's context for that
 * choice.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.siege.ZombieSiege;
import com.tik.zbb.ai.action.MobActionContext;

import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Pseudo
@Mixin(targets = "com.tik.zbb.ai.action.ActionExecutor", remap = false)
public abstract class ZombieSharedBreakMixin {
    @Shadow
    private MobActionContext mobActionContext;

    /**
     * Because argsOnly is combined with HEAD, the BlockPos parameter is rewritten before any of
     * the method body reads it; require = 2 demands that both methods are found.
     */
    @ModifyVariable(
            method = {
                    "canExecuteBreakAction(Lnet/minecraft/core/BlockPos;)Z",
                    "tryExecuteBreakAction(Lnet/minecraft/core/BlockPos;)Z"
            },
            at = @At("HEAD"),
            argsOnly = true,
            require = 2)
    private BlockPos afterfall$preferSharedDamage(BlockPos original) {
        return ZombieSiege.chooseBreak(mobActionContext, original);
    }
}

/*
 * Routes MetroLife's static chunk work through SafeMetro: improve is always replaced, railBase is
 * cut short for chunks SafeMetro does not report as full, block-state reads in rail, cartSpot,
 * open and ambient go to SafeMetro.read, and SafeMetro state is cleared once the server has
 * stopped.
 */
package com.ixrefen.servermetro.mixin;

import com.ixrefen.compat.BaseCandidateQueue;
import com.ixrefen.compat.MetroLife;
import com.ixrefen.servermetro.SafeMetro;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.server.ServerStoppedEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = MetroLife.class, remap = false)
public abstract class MetroLifeMixin {
    /**
     * Per-level delay queues owned by MetroLife; the improve handler reuses them to schedule
     * retries.
     */
    @Shadow private static ConcurrentHashMap<ServerLevel, BaseCandidateQueue> queues;

    @Inject(method = "improve", at = @At("HEAD"), cancellable = true, remap = false)
    private static void servermetro$improve(ServerLevel level, int chunkX, int chunkZ, CallbackInfo ci) {
        int delaySeconds = SafeMetro.improve(level, chunkX, chunkZ);
        // A negative result means no retry; otherwise the deadline is in nanoseconds, and the long
        // literal keeps the product from overflowing int, e.g. 5 seconds becomes now plus
        // 5,000,000,000.
        if (delaySeconds >= 0) queues.get(level).offer(chunkX, chunkZ, System.nanoTime() + delaySeconds * 1_000_000_000L);
        // Cancelling at HEAD means the original improve body never runs.
        ci.cancel();
    }

    @Inject(method = "railBase", at = @At("HEAD"), cancellable = true, remap = false)
    private static void servermetro$ready(ServerLevel level, int chunkX, int chunkZ, CallbackInfoReturnable<Integer> cir) {
        if (!SafeMetro.full(level, chunkX, chunkZ)) cir.setReturnValue(Integer.MIN_VALUE);
    }

    @Redirect(method = {"rail", "cartSpot", "open", "ambient"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;m_8055_(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/level/block/state/BlockState;"), remap = false)
    private static BlockState servermetro$read(ServerLevel level, BlockPos pos) { return SafeMetro.read(level, pos); }

    @Inject(method = "stopped", at = @At("TAIL"), remap = false)
    private static void servermetro$clear(ServerStoppedEvent event, CallbackInfo ci) { SafeMetro.clear(); }
}

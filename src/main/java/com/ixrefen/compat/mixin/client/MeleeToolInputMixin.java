/*
 * Shares one crouch-and-mapped-item test across three head injections into the attack-key class:
 * the client tick handler and both the normal and special attack handlers return early whenever it
 * holds. The local player is read fresh on each call, so a change of held item or crouch takes
 * effect on the next tick or click.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.MeleeStyles;

import me.xjqsh.lrtactical.client.input.AttackKeys;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Crouching with a mapped melee item: melee attack input is skipped so the item acts as a tool.
@Mixin(value = AttackKeys.class, remap = false)
public abstract class MeleeToolInputMixin {
    /**
     * False with no local player; otherwise true only when the crouch check and MeleeStyles.mapped
     * on the main-hand stack both pass.
     */
    private static boolean tool() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;

        return player != null && player.m_6144_()
                && MeleeStyles.mapped(player.m_21205_());
    }

    /**
     * Skipping the whole tick stops all of the handler's per-tick attack-key work while the item
     * acts as a tool.
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$mine(TickEvent.ClientTickEvent event, CallbackInfo ci) {
        if (tool()) {
            ci.cancel();
        }
    }

    /**
     * One handler covers both methods because they share the mouse-button event signature; require
     * = 1 makes a missing target fail application.
     */
    @Inject(method = {"onNormalAttack", "onSpAttack"}, at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$tool(InputEvent.MouseButton.Post event, CallbackInfo ci) {
        if (tool()) {
            ci.cancel();
        }
    }
}

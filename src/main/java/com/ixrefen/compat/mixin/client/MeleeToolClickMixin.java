/*
 * Cancels the same click handler at its head whenever the local player passes the crouch check
 * while holding a main-hand stack MeleeStyles maps; otherwise the handler runs as usual.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.MeleeStyles;

import me.xjqsh.lrtactical.client.ClientEventsHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.InputEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Crouching with a mapped melee item: clicks are not handled by the melee handler.
@Mixin(value = ClientEventsHandler.class, remap = false)
public abstract class MeleeToolClickMixin {
    @Inject(method = "onClickInput", at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$tool(InputEvent.InteractionKeyMappingTriggered event, CallbackInfo ci) {
        // Null before a world is joined; the null check below then leaves the handler running.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;

        // Unlike the storage mixin, there is no use-item test here, so attack and use clicks are
        // both skipped.
        if (player != null && player.m_6144_()
                && MeleeStyles.mapped(player.m_21205_())) {
            ci.cancel();
        }
    }
}

/*
 * Replaces reads of LocalPlayer.f_36078_ in ParCoolSkillTreeScreen.updateWidgetVisibility with
 * ClientEffects.parkourPoints, which receives the player and the real field value.
 */
package com.ixrefen.compat.progression.mixin;

import com.ixrefen.compat.progression.effects.ClientEffects;
import com.alrex.parcool.client.gui.screen.ParCoolSkillTreeScreen;

import net.minecraft.client.player.LocalPlayer;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = ParCoolSkillTreeScreen.class, remap = false)
public abstract class ParkourGuiEffectsMixin {

    /**
     * Applies to every GETFIELD of f_36078_ in the method, and require = 7 needs at least seven of
     * them. The screen then uses the returned value wherever it read the field.
     */
    @Redirect(method = "updateWidgetVisibility()V", at = @At(value = "FIELD", target = "Lnet/minecraft/client/player/LocalPlayer;f_36078_:I", opcode = Opcodes.GETFIELD), require = 7)
    private int afterfall$budget(LocalPlayer player) {
        return ClientEffects.parkourPoints(player, player.f_36078_);
    }
}

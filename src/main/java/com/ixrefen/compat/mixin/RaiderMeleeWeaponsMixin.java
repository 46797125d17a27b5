/*
 * Rewires RaiderProfile so melee picks in onJoin come from RaiderMeleeWeapons' pool, ids with its
 * prefix are built by RaiderMeleeWeapons, and each unit is migrated before melee goals are
 * applied.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.RaiderMeleeWeapons;
import com.ixrefen.compat.RaiderProfile;

import net.minecraft.world.item.ItemStack;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = RaiderProfile.class, remap = false)
public abstract class RaiderMeleeWeaponsMixin {

    /**
     * require = 2 means both reads of MELEE_ITEMS in onJoin must be redirected, so both use the
     * same replacement array.
     */
    @Redirect(
        method = "onJoin",
        at = @At(value = "FIELD", target = "Lcom/ixrefen/compat/RaiderProfile;MELEE_ITEMS:[Ljava/lang/String;", opcode = Opcodes.GETSTATIC),
        require = 2
    )
    private static String[] afterfall$pool() {
        return RaiderMeleeWeapons.POOL;
    }

    /**
     * Only ids with the aflw_melee: prefix skip the original stack body; all other ids are handled
     * by RaiderProfile as before.
     */
    @Inject(method = "stack", at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$stack(String id, CallbackInfoReturnable<ItemStack> cir) {
        if (id.startsWith("aflw_melee:")) cir.setReturnValue(RaiderMeleeWeapons.make(id));
    }

    /**
     * Runs at the head, so migrate finishes before the goal logic looks at the unit.
     */
    @Inject(method = "applyMeleeGoals", at = @At("HEAD"), require = 1)
    private static void afterfall$migrate(AbstractUnit unit, CallbackInfo ci) {
        RaiderMeleeWeapons.migrate(unit);
    }
}

/*
 * Mirrors the unit's private variant field into its synced entity data so both sides agree. When
 * construction returns with f_46443_ false, the field's value is written to DATA_VARIANT_ID. When
 * f_46443_ is true, getVariant reads that synced value and never reaches the original body.
 */
package com.ixrefen.compat.mixin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = {
        "net.nekoyuni.SimpleEnemyMod.entity.unit.RUunitEntity",
        "net.nekoyuni.SimpleEnemyMod.entity.unit.USunitEntity",
        "net.nekoyuni.SimpleEnemyMod.entity.unit.PmcUnitEntity"
}, remap = false)
public abstract class UnitVariantSyncMixin extends AbstractUnit {
    @Shadow(remap = false)
    private int variant;

    // Exists only because the class extends AbstractUnit; the raw EntityType cast avoids a generic
    // mismatch with the superclass constructor.
    protected UnitVariantSyncMixin(EntityType<? extends Monster> type, Level level) {
        super((EntityType) type, level);
    }

    @Inject(method = "<init>(Lnet/minecraft/world/entity/EntityType;Lnet/minecraft/world/level/Level;)V",
            at = @At("RETURN"), require = 1)
    private void afterfall$publishVariant(CallbackInfo ci) {
        // Runs at the end of the constructor, so only the variant value held when construction
        // returns is published here.
        if (!m_9236_().f_46443_) m_20088_().m_135381_(DATA_VARIANT_ID, variant);
    }

    @Inject(method = "getVariant()I", at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall$serverVariant(CallbackInfoReturnable<Integer> cir) {
        // Returns the synced value instead of the local field.
        if (m_9236_().f_46443_) cir.setReturnValue((Integer) m_20088_().m_135370_(DATA_VARIANT_ID));
    }
}

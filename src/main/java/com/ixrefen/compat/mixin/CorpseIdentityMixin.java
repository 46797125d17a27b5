/*
 * Replaces UnitCorpseAppearance.of for units that NpcAppearance assigns a faction, building the
 * appearance from that faction, a role and a variant. The role comes from the afterfall_bag and
 * afterfall_mask values in the tag returned by ScriptBridge.tags. The variant comes from the
 * unit's m_20148_ value combined with the faction.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.NpcAppearance;
import com.ixrefen.compat.ScriptBridge;
import com.neoalive.tacz_sewv.util.UnitCorpseAppearance;

import net.minecraft.nbt.CompoundTag;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = UnitCorpseAppearance.class, remap = false)
public abstract class CorpseIdentityMixin {

    @Inject(method = "of(Lnet/nekoyuni/SimpleEnemyMod/entity/unit/AbstractUnit;)"
                    + "Lcom/neoalive/tacz_sewv/util/UnitCorpseAppearance;",
            at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$identity(AbstractUnit unit,
                                           CallbackInfoReturnable<UnitCorpseAppearance> callback) {
        String faction = NpcAppearance.faction(unit);
        // A null faction means the unit is not handled here, so the original of runs.
        if (faction == null) {
            return;
        }
        CompoundTag tags = ScriptBridge.tags(unit);
        // Setting the return value cancels the original method, so none of its own appearance
        // logic runs for faction units.
        callback.setReturnValue(new UnitCorpseAppearance(
                faction,
                NpcAppearance.role(tags.m_128451_("afterfall_bag"),
                        tags.m_128451_("afterfall_mask")),
                NpcAppearance.variant(unit.m_20148_(), faction)));
    }
}

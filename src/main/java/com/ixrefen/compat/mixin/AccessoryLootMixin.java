/*
 * Extends two UnitCorpseLoot results at their return, taking the extra stacks from
 * RaiderAccessories.drops(unit). For rollFaction it builds a replacement Fill whose additional
 * list is the original list followed by the accessories, and it keeps main, armor, offhand and
 * equipment as they were. For snapshotPmc it writes the accessories into the array from
 * handlerSlots() and does not replace the snapshot.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.RaiderAccessories;
import com.neoalive.tacz_sewv.util.UnitCorpseLoot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Appends raider accessories to the corpse loot: to the additional drops of
 * a faction fill, and to the free handler slots of a PMC snapshot.
 */
@Mixin(value = UnitCorpseLoot.class, remap = false)
public abstract class AccessoryLootMixin {

    @Inject(method = "rollFaction(Lnet/nekoyuni/SimpleEnemyMod/entity/unit/AbstractUnit;"
            + "Ljava/lang/String;Lnet/minecraft/server/level/ServerLevel;)"
            + "Lcom/neoalive/tacz_sewv/util/UnitCorpseLoot$Fill;",
            at = @At("RETURN"), cancellable = true, require = 1)
    private static void afterfall$loot(AbstractUnit unit, String faction, ServerLevel level,
                                       CallbackInfoReturnable<UnitCorpseLoot.Fill> info) {
        List<ItemStack> extra = RaiderAccessories.drops(unit);
        // Skipped when there is nothing to add or rollFaction produced no Fill. Example:
        // additional [a, b] with accessories [x] gives [a, b, x].
        if (extra.isEmpty() || info.getReturnValue() == null) return;

        UnitCorpseLoot.Fill fill = info.getReturnValue();
        List<ItemStack> drops = new ArrayList<>(fill.additional());
        drops.addAll(extra);

        info.setReturnValue(new UnitCorpseLoot.Fill(fill.main(), fill.armor(),
                fill.offhand(), drops, fill.equipment()));
    }

    @Inject(method = "snapshotPmc(Lnet/nekoyuni/SimpleEnemyMod/entity/unit/AbstractUnit;)"
            + "Lcom/neoalive/tacz_sewv/util/UnitCorpseLoot$PmcSnapshot;",
            at = @At("RETURN"), require = 1)
    private static void afterfall$pmcLoot(AbstractUnit unit,
                                          CallbackInfoReturnable<UnitCorpseLoot.PmcSnapshot> info) {
        if (info.getReturnValue() == null) return;

        // There is no setReturnValue here. The accessories are written straight into the array
        // that handlerSlots() returned.
        ItemStack[] slots = info.getReturnValue().handlerSlots();
        // Slots below 6 are left alone; each accessory takes the next empty slot.
        for (ItemStack extra : RaiderAccessories.drops(unit)) {
            // A slot qualifies when m_41619_() is true. Example: with 9 slots where only slot 8
            // qualifies, the first accessory lands in slot 8. Accessories left over once no slot
            // qualifies are not placed, and an array of 6 or fewer slots takes none.
            for (int i = 6; i < slots.length; i++) {
                if (slots[i].m_41619_()) {
                    slots[i] = extra;
                    break;
                }
            }
        }
    }
}

/*
 * After rollFaction builds a corpse Fill, moves the items stored in the unit's script tags under
 * "aflw_carried" into it. Each stack is sanitized first, so hidden or empty items are dropped. A
 * kept stack goes into the first empty main slot, or into the additional list when none is free.
 * The key is then removed so the same items cannot be added on a later roll.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.ScriptBridge;
import com.neoalive.tacz_sewv.util.UnitCorpseLoot;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = UnitCorpseLoot.class, remap = false)
public abstract class ScavengerCorpseMixin {

    @Inject(
        method = "rollFaction(Lnet/nekoyuni/SimpleEnemyMod/entity/unit/AbstractUnit;Ljava/lang/String;Lnet/minecraft/server/level/ServerLevel;)Lcom/neoalive/tacz_sewv/util/UnitCorpseLoot$Fill;",
        at = @At("RETURN"),
        require = 1
    )
    private static void afterfall$carried(
        AbstractUnit unit, String faction, ServerLevel level,
        CallbackInfoReturnable<UnitCorpseLoot.Fill> cir
    ) {
        // The tag is edited in place below, so removing the key here changes the unit's stored
        // data.
        CompoundTag tag = ScriptBridge.tags(unit);
        // 10 = compound tag type
        ListTag carried = tag.m_128437_("aflw_carried", 10);
        UnitCorpseLoot.Fill fill = cir.getReturnValue();
        for (int i = 0; i < carried.size(); i++) {
            ItemStack stack = UnitCorpseLoot.sanitizeLootStack(
                ItemStack.m_41712_(carried.m_128728_(i)));
            // Stacks emptied by sanitizing, such as items hidden by UnitCorpseLootMixin, take no
            // slot.
            if (stack.m_41619_()) continue;
            boolean placed = false;
            // First-fit: with main slots [A, empty, empty], the first carried stack lands at index
            // 1 and the next at index 2.
            for (int s = 0; s < fill.main().length; s++) {
                if (fill.main()[s].m_41619_()) {
                    fill.main()[s] = stack;
                    placed = true;
                    break;
                }
            }
            // Nothing is dropped when main is full; overflow goes to the additional list.
            if (!placed) fill.additional().add(stack);
        }
        // Clearing the key prevents the same carried items being added twice if rollFaction runs
        // again for this unit.
        tag.m_128473_("aflw_carried");
    }
}

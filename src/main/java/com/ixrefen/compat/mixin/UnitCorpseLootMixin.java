/*
 * Adjusts UnitCorpseLoot in two places. Sanitizing turns items hidden by RemovedPackItems into the
 * empty stack before the original check runs. The faction filter used in rollFaction is replaced
 * by a rule based only on item id.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.RemovedPackItems;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.neoalive.tacz_sewv.util.UnitCorpseLoot", remap = false)
public abstract class UnitCorpseLootMixin {

    @Inject(
        method = "sanitizeLootStack(Lnet/minecraft/world/item/ItemStack;)Lnet/minecraft/world/item/ItemStack;",
        at = @At("HEAD"),
        cancellable = true,
        require = 1
    )
    private static void afterfall$removedLoot(ItemStack stack, CallbackInfoReturnable<ItemStack> cir) {
        // Null and empty stacks go to the original method; a hidden item returns the empty stack
        // and skips the original body.
        if (stack != null && !stack.m_41619_() && RemovedPackItems.hidden(stack.m_41720_())) {
            cir.setReturnValue(ItemStack.f_41583_);
        }
    }

    /**
     * Stands in for VehicleDrops.filterStack inside rollFaction; the faction argument is accepted
     * but not consulted.
     */
    @Redirect(
        // Drops only the creative ammo box; every other stack is kept as a copy.
        method = "rollFaction",
        at = @At(value = "INVOKE",
            target = "Lcom/neoalive/tacz_sewv/util/VehicleDrops;filterStack(Lnet/minecraft/world/item/ItemStack;Ljava/lang/String;)Lnet/minecraft/world/item/ItemStack;",
            remap = false),
        require = 1
    )
    private static ItemStack afterfall$keepSmallSupplies(ItemStack stack, String faction) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        // String.valueOf turns a null registry key into the text "null", which doesn't match, so
        // such a stack is kept, not thrown on.
        String id = String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
        return "tacz_sewv:creative_ammo_box".equals(id)
            ? ItemStack.f_41583_
            : stack.m_41777_();
    }
}

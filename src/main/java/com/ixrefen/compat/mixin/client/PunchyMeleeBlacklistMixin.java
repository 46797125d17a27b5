/*
 * Forces the config's blacklist queries to answer true in extra cases at their head; when no case
 * applies, the original query runs. Both item queries share one injection, which answers true for
 * non-empty stacks that MeleeStyles maps or whose item is an IAnimationItem. The hand query
 * answers true for the off hand while OffhandStrikeVisibility hides it, or when
 * ToolOffhandRenderPolicy.useVanilla says so. @Pseudo lets the mixin name a class that may be
 * absent at build time.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.MeleeStyles;
import com.ixrefen.compat.client.OffhandStrikeVisibility;
import com.ixrefen.compat.client.ToolOffhandRenderPolicy;
import com.tacz.guns.api.item.IAnimationItem;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Punchy is kept off mapped melee items and TACZ animation items, and off hands that
// should be drawn by vanilla or are hidden during an off-hand strike.
@Pseudo
@Mixin(targets = "punchy.config.PunchyConfig", remap = false)
public abstract class PunchyMeleeBlacklistMixin {
    @Inject(method = {"isItemBlacklisted(Lnet/minecraft/world/item/ItemStack;)Z", "isItemBlacklistDualHanded(Lnet/minecraft/world/item/ItemStack;)Z"},
            at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$animationOwner(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // Null and empty stacks fall through to the config's own answer.
        if (stack != null && !stack.m_41619_()
                && (MeleeStyles.mapped(stack)
                        || stack.m_41720_() instanceof IAnimationItem)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "isHandBlacklisted(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/InteractionHand;)Z",
            at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$toolWithOffhand(Player player, InteractionHand hand,
            CallbackInfoReturnable<Boolean> cir) {
        // A null player skips both overrides.
        if (player == null) {
            return;
        }

        // Checked first and only for the off hand; a main-hand query, or an off hand that is not
        // hidden, goes on to the policy check.
        if (hand == InteractionHand.OFF_HAND && OffhandStrikeVisibility.hidden(player)) {
            cir.setReturnValue(true);
            return;
        }

        Item mainhand = player.m_21205_().m_41720_();

        // The policy gets: off-hand non-empty, main-hand item is an IAnimationItem, main-hand item
        // is a digger, sword or trident; a sword with a shield in the off hand passes true, false,
        // true, and a true answer applies to whichever hand was asked.
        if (ToolOffhandRenderPolicy.useVanilla(
                !player.m_21206_().m_41619_(),
                mainhand instanceof IAnimationItem,
                mainhand instanceof DiggerItem
                        || mainhand instanceof SwordItem
                        || mainhand instanceof TridentItem)) {
            cir.setReturnValue(true);
        }
    }
}

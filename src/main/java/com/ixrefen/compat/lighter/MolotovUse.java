/*
 * Requires that a molotov be used only from the hand opposite the right-arm hand, and only while
 * the right-arm hand holds Items.f_42409_. A right click that breaks this rule is cancelled with a
 * FAIL result. When event.getLevel().m_5776_() is true, the player is also sent a translated
 * message. A stop-using event under the same conditions is cancelled too. The client lighter code
 * reuses rightHand and canLight.
 */
package com.ixrefen.compat.lighter;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "afterfall_compat")
public final class MolotovUse {
    private static final ResourceLocation ITEM = new ResourceLocation("survival_instinct", "molotov_cocktail");
    static InteractionHand rightHand(Player player) {
        // Hands here follow the arm, not the main hand: a left-armed player's right hand is
        // OFF_HAND.
        return player.m_5737_() == HumanoidArm.RIGHT ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
    }
    static boolean canLight(Player player, InteractionHand hand) {
        var right = rightHand(player);
        // The hand on the right arm can never light, even if it holds the item; for a right-handed
        // player, OFF_HAND lights only while MAIN_HAND holds Items.f_42409_.
        return hand != right && player.m_21120_(right).m_150930_(Items.f_42409_);
    }
    /**
     * Compares registry keys, so it works before or without LighterClient resolving the molotov
     * item.
     */
    private static boolean isMolotov(ItemStack stack) { return ITEM.equals(ForgeRegistries.ITEMS.getKey(stack.m_41720_())); }
    @SubscribeEvent public static void rightClick(PlayerInteractEvent.RightClickItem event) {
        if (isMolotov(event.getItemStack()) && !canLight(event.getEntity(), event.getHand())) {
            event.setCancellationResult(InteractionResult.FAIL); event.setCanceled(true);
            if (event.getLevel().m_5776_()) event.getEntity().m_5661_(Component.m_237115_("afterfall_lighter.molotov.need_lighter"), true);
        }
    }
    @SubscribeEvent public static void stopUsing(LivingEntityUseItemEvent.Stop event) {
        if (event.getEntity() instanceof Player player && isMolotov(event.getItem()) && !canLight(player, player.m_7655_())) event.setCanceled(true);
    }
}

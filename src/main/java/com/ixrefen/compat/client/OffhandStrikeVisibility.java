/*
 * Cancels rendering of the off hand while the main-hand weapon is mid-strike. renderOffhand runs
 * at highest priority for each hand render event and defers to hidden. hidden checks the
 * LRTactical melee cooldown state and Better Combat's swing state, then passes the resulting
 * booleans to the four-argument hide rule. Dual wielding as Better Combat reports it keeps the off
 * hand visible.
 */
package com.ixrefen.compat.client;

import me.xjqsh.lrtactical.api.item.IMeleeWeapon;
import me.xjqsh.lrtactical.capability.CombatPropertiesProvider;

import net.bettercombat.api.MinecraftClient_BetterCombat;
import net.bettercombat.logic.PlayerAttackHelper;
import net.bettercombat.logic.WeaponRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "afterfall_compat", value = Dist.CLIENT)
public final class OffhandStrikeVisibility {
    private OffhandStrikeVisibility() {
    }

    public static boolean hidden(Player player) {
        // No player or an empty off-hand stack leaves nothing to hide.
        if (player == null || player.m_21206_().m_41619_()) return false;
        ItemStack stack = player.m_21205_();
        boolean melee = IMeleeWeapon.of(stack) != null;
        // An LRTactical strike is a positive cooldown while not drawing; a missing capability
        // counts as no strike.
        boolean meleeStrike = melee
                && player.getCapability(CombatPropertiesProvider.CAPABILITY)
                .map(properties -> properties.getCoolDownTick() > 0 && !properties.isDrawing())
                .orElse(false);
        // Better Combat weapons count as striking while the local player's swing is in progress.
        Minecraft minecraft = Minecraft.m_91087_();
        boolean betterCombatWeapon = WeaponRegistry.getAttributes(stack) != null;
        // Swing state is only read for the local client player, so other players never get a
        // Better Combat strike here.
        boolean betterCombatStrike = player == minecraft.f_91074_
                && betterCombatWeapon
                && minecraft instanceof MinecraftClient_BetterCombat betterCombat
                && betterCombat.isWeaponSwingInProgress();
        // The setting is passed as true, so the outcome depends only on a supported weapon, an
        // active strike and not dual wielding.
        return hide(true, melee || betterCombatWeapon, meleeStrike || betterCombatStrike,
                PlayerAttackHelper.isDualWielding(player));
    }

    /**
     * Three-argument form treats dual wielding as not configured.
     */
    public static boolean hide(boolean setting, boolean supportedWeapon,
                               boolean activeStrike) {
        return hide(setting, supportedWeapon, activeStrike, false);
    }

    public static boolean hide(boolean setting, boolean supportedWeapon,
                               boolean activeStrike, boolean configuredDualWield) {
        // Example: setting, weapon and strike all true with dual wield false hides; dual wield
        // true shows.
        return setting && supportedWeapon && activeStrike && !configuredDualWield;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void renderOffhand(RenderHandEvent event) {
        if (event.getHand() == InteractionHand.OFF_HAND
                && hidden(Minecraft.m_91087_().f_91074_)) {
            event.setCanceled(true);
        }
    }
}

/*
 * Reads player health per body part from the First Aid damage model capability. When the
 * capability is absent, it falls back to a single-element array holding the player's overall
 * health, so callers must tell the two shapes apart by array length.
 */
package com.ixrefen.compat.progression.actions;

import ichttt.mods.firstaid.api.CapabilityExtendedHealthSystem;
import ichttt.mods.firstaid.api.damagesystem.AbstractDamageablePart;
import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;

import net.minecraft.server.level.ServerPlayer;

final class NativeHealth {
    static AbstractPlayerDamageModel model(ServerPlayer player) { return player.getCapability(CapabilityExtendedHealthSystem.INSTANCE).orElse(null); }
    static double[] values(AbstractPlayerDamageModel model) {
        double[] health = new double[8];
        // Slots are indexed by the part enum's ordinal in an eight-slot array, and any slot
        // without a part stays 0.
        for (AbstractDamageablePart part : model) health[part.part.ordinal()] = part.currentHealth;
        return health;
    }
    static double[] values(ServerPlayer player) { AbstractPlayerDamageModel model = model(player); return model == null ? new double[]{player.m_21223_()} : values(model); }
    static double[] maxima(ServerPlayer player) {
        AbstractPlayerDamageModel model = model(player); if (model == null) return new double[]{player.m_21233_()};
        double[] maxima = new double[8];
        for (AbstractDamageablePart part : model) maxima[part.part.ordinal()] = part.getMaxHealth();
        return maxima;
    }
}

/*
 * Replaces the whole of ActionCapabilities.unlock with a gated purchase. The handler cancels the
 * original call at its head, then grants the action only when StatsService reports the player
 * ready, holding a profession and able to pay the cost. The cost and prerequisites come from the
 * player's skill trees, which afterfall$find searches depth-first for the node holding the
 * requested entry.
 */
package com.ixrefen.compat.progression.mixin;

import com.ixrefen.compat.progression.StatsService;
import com.alrex.parcool.api.action.ActionEntry;
import com.alrex.parcool.common.Parkourability;
import com.alrex.parcool.common.action.ActionCapabilities;
import com.alrex.parcool.common.skilltree.SkillTree;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * ParCool'un yetenek açılışını meslek ve parkur puanı geçidine alır. Yaratıcı ve
 * izleyici modda açılış yapılmaz. Bağımlılıklar açık değilse veya puan yoksa
 * açılış olmaz; yalnız bu yetenek gecikir.
 */
@Mixin(value = ActionCapabilities.class, remap = false)
public abstract class ParkourUnlockEffectsMixin {

    /**
     * Searches depth-first, comparing entries by identity (==), and returns the first matching
     * node in pre-order, or null when the subtree holds none.
     */
    private static SkillTree.Entry<?> afterfall$find(SkillTree.Entry<?> node, ActionEntry<?> target) {
        if (node.getActionEntry() == target) return node;
        for (SkillTree.Entry<?> child : (List<SkillTree.Entry<?>>) (List) node.getChildren()) {
            SkillTree.Entry<?> found = afterfall$find(child, target);
            if (found != null) return found;
        }
        return null;
    }

    @Inject(method = "unlock(Lnet/minecraft/server/level/ServerPlayer;Lcom/alrex/parcool/api/action/ActionEntry;)V",
            at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall$unlock(ServerPlayer player, ActionEntry<?> entry, CallbackInfo info) {
        // Cancelled before any check, so the original unlock never runs and every early return
        // below leaves the action locked.
        info.cancel();
        ActionCapabilities caps = (ActionCapabilities) (Object) this;
        if (player == null || entry == null || !StatsService.ready(player) || !StatsService.hasProfession(player)
                || player.m_7500_() || player.m_5833_()) return;
        if (caps.can(entry)) return;
        Parkourability behavior = Parkourability.get(player);
        // Acts only when these capabilities are the ones attached to the player's Parkourability,
        // so a detached capability object is never changed.
        if (behavior.getCapabilities() != caps) return;

        for (SkillTree tree : (List<SkillTree>) (List) behavior.getSkillTrees()) {
            SkillTree.Entry<?> node = afterfall$find(tree.getRoot(), entry);
            if (node == null) continue;
            int cost = node.getLearningCost();
            if (cost < 0) return; // negatif maliyet: satın alınamaz
            // Because of the short-circuit, unlockParkour is only asked for points once the
            // prerequisites are met; it receives the entry id as a string and the node's cost.
            if (node.checkDependenciesUnlocked(behavior)
                    && StatsService.unlockParkour(player, entry.id().toString(), cost)) {
                caps.set(entry, true);
            }
            // Only the first tree that contains the entry is considered; later trees are not
            // searched, even when the purchase failed.
            return;
        }
    }
}

/*
 * Adds a kill-feed record to a size-bounded queue, but only when the victim is a player, dropping
 * the oldest entries so the queue holds at most maxCount records after the insert.
 */
package com.ixrefen.compat.revision153;

import com.atsuishio.superbwarfare.tools.LivingKillRecord;

import java.util.Queue;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class PlayerDeathFeed {
    private PlayerDeathFeed() {
    }

    public static void offer(
            Queue<LivingKillRecord> queue,
            int maxCount,
            Entity attackerEntity,
            Entity targetEntity,
            boolean headshot,
            ResourceKey<DamageType> damageType) {
        // A maxCount of zero or less returns early; otherwise, with an empty queue and a zero
        // limit, the trimming loop below would poll without ever shrinking the size and never end.
        if (!(targetEntity instanceof Player target) || maxCount <= 0) {
            return;
        }
        // Without a living attacker the victim is recorded as its own attacker
        LivingEntity attacker = attackerEntity instanceof LivingEntity living ? living : target;
        // A self-attributed record carries the constant ItemStack.f_41583_ in place of any held
        // item.
        ItemStack weapon = attacker == target ? ItemStack.f_41583_ : attacker.m_21205_();
        // Example: with maxCount 3 and three queued records, one poll leaves room for the new
        // record.
        while (queue.size() >= maxCount) {
            queue.poll();
        }
        queue.offer(new LivingKillRecord(attacker, target, weapon, headshot, damageType));
    }
}

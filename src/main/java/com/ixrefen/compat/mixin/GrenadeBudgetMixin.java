/*
 * Gates the grenade support's hasThrowsRemaining check per unit. A seed taken from the hash of the
 * unit's m_20148_() and the sum of its three grenade-use counters go to GrenadeBudget.eligible.
 * Units that fail that check, or that ask about any item other than the hand grenade, are refused
 * outright. Eligible units must also wait for a ready time stored once in their tags, and only
 * after that does the original method decide.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.GrenadeBudget;
import com.ixrefen.compat.ScriptBridge;
import com.neoalive.tacz_sewv.entity.ai.support.GrenadeSupport;

import net.minecraft.nbt.CompoundTag;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = GrenadeSupport.class, remap = false)
public abstract class GrenadeBudgetMixin {
    @Inject(method = "hasThrowsRemaining(Lnet/nekoyuni/SimpleEnemyMod/entity/unit/AbstractUnit;Ljava/lang/String;)Z", at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$budget(AbstractUnit unit, String item, CallbackInfoReturnable<Boolean> out) {
        CompoundTag tags = ScriptBridge.tags(unit); int seed = unit.m_20148_().hashCode();
        int used = tags.m_128451_("sewv:grenade_used_hand")+tags.m_128451_("sewv:grenade_used_rgo")+tags.m_128451_("sewv:grenade_used_m18");
        if (!GrenadeBudget.eligible(seed, used) || !"superbwarfare:hand_grenade".equals(item)) { out.setReturnValue(false); return; }
        long now = unit.m_9236_().m_46467_(); String key = "afterfall_grenade_ready_v1";
        // Example: with now = 1000 and delay(seed) = 200, the first check stores 1200. Later
        // checks keep 1200, because the key is written only when m_128441_(key) is false.
        if (!tags.m_128441_(key)) tags.m_128356_(key, now+GrenadeBudget.delay(seed));
        // Setting no return value lets the original method's own answer stand once now reaches the
        // stored time.
        if (now < tags.m_128454_(key)) out.setReturnValue(false);
    }
}

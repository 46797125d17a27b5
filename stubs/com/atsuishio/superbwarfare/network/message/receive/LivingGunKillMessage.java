// Stand-in for Superb Warfare's LivingGunKillMessage: the kill message payload.
package com.atsuishio.superbwarfare.network.message.receive;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

public class LivingGunKillMessage {
    private final int attackerId;
    private final int targetId;
    private final boolean headshot;
    private final ResourceKey<DamageType> damageType;

    public LivingGunKillMessage(int attackerId, int targetId, boolean headshot, ResourceKey<DamageType> damageType) {
        this.attackerId = attackerId;
        this.targetId = targetId;
        this.headshot = headshot;
        this.damageType = damageType;
    }
}

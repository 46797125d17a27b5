// Stand-in for Superb Warfare's LivingKillRecord: one kill-feed entry.
package com.atsuishio.superbwarfare.tools;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class LivingKillRecord {
    private final LivingEntity attacker;
    private final LivingEntity target;
    private final ItemStack weapon;
    private final boolean headshot;
    private final ResourceKey<DamageType> damageType;

    public LivingKillRecord(LivingEntity attacker, LivingEntity target, ItemStack weapon, boolean headshot,
                            ResourceKey<DamageType> damageType) {
        this.attacker = attacker;
        this.target = target;
        this.weapon = weapon;
        this.headshot = headshot;
        this.damageType = damageType;
    }

    public LivingEntity getAttacker() { return attacker; }

    public LivingEntity getTarget() { return target; }

    public ItemStack getWeapon() { return weapon; }
}

/*
 * Exposes two GoalSelector fields of Mob, f_21345_ and f_21346_, as getters. Callers cast a Mob to
 * this interface to reach them.
 */
package com.ixrefen.compat.mixin;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GoalSelector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = Mob.class, remap = false)
public interface MobGoalAccessor {
    @Accessor("f_21345_") GoalSelector afterfall$getGoals();
    @Accessor("f_21346_") GoalSelector afterfall$getTargets();
}

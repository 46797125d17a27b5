// Stand-in for TaCZ's shooter speed modifier (a mixin target holding its shooter).
package com.tacz.guns.entity.shooter;

import net.minecraft.world.entity.LivingEntity;

public class LivingEntitySpeedModifier {
    private LivingEntity shooter;
}

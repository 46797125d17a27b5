// Stand-in for Minecraft's MobEffects: the effect constants this mod reads.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19605_ = new MobEffect(MobEffectCategory.BENEFICIAL);
}

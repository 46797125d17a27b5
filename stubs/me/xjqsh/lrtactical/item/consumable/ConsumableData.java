// Stand-in for LR Tactical's ConsumableData: heal amount, effects to add and effects to remove.
package me.xjqsh.lrtactical.item.consumable;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * Heal amount and effect lists with no setters here; createInstance returns null when no effect is
 * set.
 */
public class ConsumableData {
    private float heal;
    private final List<EffectData> effects = new ArrayList<>();
    private final List<MobEffect> removeEffects = new ArrayList<>();

    public float getHeal() { return heal; }

    public List<EffectData> getEffects() { return effects; }

    public List<MobEffect> getRemoveEffects() { return removeEffects; }

    public static class EffectData {
        private MobEffect effect;
        private int duration;
        private int amplifier;

        public MobEffectInstance createInstance() {
            return effect == null ? null : new MobEffectInstance(effect, duration, amplifier);
        }
    }
}

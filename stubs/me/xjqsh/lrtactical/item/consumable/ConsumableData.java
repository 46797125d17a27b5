// Stand-in for LR Tactical's ConsumableData: heal amount, effects to add and effects to remove.
package me.xjqsh.lrtactical.item.consumable;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

public class ConsumableData {
    private final float heal;
    private final List<EffectData> effects = new ArrayList<>();
    private final List<MobEffect> removeEffects = new ArrayList<>();

    public ConsumableData(float heal) { this.heal = heal; }

    public float getHeal() { return heal; }

    public List<EffectData> getEffects() { return effects; }

    public List<MobEffect> getRemoveEffects() { return removeEffects; }

    public static class EffectData {
        private final MobEffect effect;
        private final int duration;
        private final int amplifier;

        public EffectData(MobEffect effect, int duration, int amplifier) {
            this.effect = effect;
            this.duration = duration;
            this.amplifier = amplifier;
        }

        public MobEffectInstance createInstance() {
            return effect == null ? null : new MobEffectInstance(effect, duration, amplifier);
        }
    }
}

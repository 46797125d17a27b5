// Stand-in for Minecraft's FoodProperties: only the members this mod uses.
package net.minecraft.world.food;

import com.mojang.datafixers.util.Pair;
import java.util.List;
import net.minecraft.world.effect.MobEffectInstance;

public class FoodProperties {
    private final List<Pair<MobEffectInstance, Float>> effects;

    public FoodProperties(List<Pair<MobEffectInstance, Float>> effects) {
        this.effects = List.copyOf(effects);
    }

    public List<Pair<MobEffectInstance, Float>> m_38749_() { return effects; }
}

// Stand-in for Cold Sweat's Temperature API: per-entity temperature values by trait.
package com.momosoftworks.coldsweat.api.util;

import net.minecraft.world.entity.LivingEntity;

import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

public class Temperature {
    private static final Map<LivingEntity, EnumMap<Trait, Double>> VALUES = new WeakHashMap<>();

    public static synchronized double get(LivingEntity entity, Trait trait) {
        EnumMap<Trait, Double> values = VALUES.get(entity);
        return values == null ? 0.0 : values.getOrDefault(trait, 0.0);
    }

    public static synchronized void set(LivingEntity entity, Trait trait, double value) {
        VALUES.computeIfAbsent(entity, e -> new EnumMap<>(Trait.class)).put(trait, value);
    }

    /**
     * Only WORLD and BODY here; Cold Sweat's Trait also has CORE and BASE.
     */
    public enum Trait {
        WORLD,
        BODY
    }
}

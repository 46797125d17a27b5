// Stand-in for Framework's SyncedDataKey: a per-entity value with a default.
package com.mrcrayfish.framework.api.sync;

import net.minecraft.world.entity.Entity;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

/**
 * This stub has no setValue, so getValue always returns the default, unlike Framework.
 */
public class SyncedDataKey<E extends Entity, T> {
    private final Supplier<T> defaultValue;
    private final Map<E, T> values = Collections.synchronizedMap(new WeakHashMap<>());

    public SyncedDataKey(Supplier<T> defaultValue) { this.defaultValue = defaultValue; }

    public T getValue(E entity) {
        T value = values.get(entity);
        return value != null ? value : defaultValue.get();
    }
}

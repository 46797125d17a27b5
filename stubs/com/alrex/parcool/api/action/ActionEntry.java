// Stand-in for ParCool's ActionEntry: an action id and the factory for its action.
package com.alrex.parcool.api.action;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public final class ActionEntry<T extends Action> {
    private final ResourceLocation id;
    private final Supplier<T> factory;

    public ActionEntry(ResourceLocation id, Supplier<T> factory) {
        this.id = id;
        this.factory = factory;
    }

    public ResourceLocation id() { return id; }

    public T create() { return factory.get(); }
}

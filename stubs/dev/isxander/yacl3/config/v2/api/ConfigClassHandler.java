// Stand-in for YACL's ConfigClassHandler: only save, which Spatial GUI's config handler is called with.
package dev.isxander.yacl3.config.v2.api;

import java.util.function.Supplier;

public class ConfigClassHandler<T> {
    private final Supplier<T> instance;
    private T saved;

    public ConfigClassHandler(Supplier<T> instance) { this.instance = instance; }

    /** Keeps the config object as it was saved (the stand-in writes no file). */
    public void save() { saved = instance.get(); }
}

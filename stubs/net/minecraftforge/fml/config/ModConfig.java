// Stand-in for FML's ModConfig: the config whose spec a config event concerns.
package net.minecraftforge.fml.config;

public class ModConfig {
    private final Object spec;

    public ModConfig(Object spec) { this.spec = spec; }

    public Object getSpec() { return spec; }
}

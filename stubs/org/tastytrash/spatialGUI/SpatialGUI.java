// Stand-in for Spatial GUI's main class: only its config values this mod reads.
package org.tastytrash.spatialGUI;

public class SpatialGUI {
    public static Config config = new Config();

    public static class Config {
        public float firstPersonPitchClamp = 45.0F;
        public boolean curvedScreenEnabled;
        public int curvedScreenArcDegrees = 60;
        public boolean firstPersonMode;
        public boolean enabled;
        public boolean overrideGuiScale;
        public static final dev.isxander.yacl3.config.v2.api.ConfigClassHandler<Config> HANDLER =
                new dev.isxander.yacl3.config.v2.api.ConfigClassHandler<>(() -> config);
    }
}

// Stand-in for MTS's ConfigSystem: the loaded settings (null until loaded).
package minecrafttransportsimulator.systems;

import minecrafttransportsimulator.jsondefs.JSONConfigSettings;

public class ConfigSystem {
    public static JSONConfigSettings settings;
}

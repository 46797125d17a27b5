// Stand-in for LR Tactical's combat properties provider: the capability key.
package me.xjqsh.lrtactical.capability;

import net.minecraftforge.common.capabilities.Capability;

public class CombatPropertiesProvider {
    public static final Capability<CombatProperties> CAPABILITY = new Capability<>("lrtactical:combat_properties");
}

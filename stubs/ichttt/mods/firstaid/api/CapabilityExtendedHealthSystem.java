// Stand-in for First Aid's CapabilityExtendedHealthSystem: the damage-model capability key.
package ichttt.mods.firstaid.api;

import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;
import net.minecraftforge.common.capabilities.Capability;

public class CapabilityExtendedHealthSystem {
    public static final Capability<AbstractPlayerDamageModel> INSTANCE = new Capability<>("firstaid:ext_health_system");
}

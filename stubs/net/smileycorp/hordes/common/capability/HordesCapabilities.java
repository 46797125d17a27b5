// Stand-in for Hordes' HordesCapabilities: the horde-spawn capability key.
package net.smileycorp.hordes.common.capability;

import net.minecraftforge.common.capabilities.Capability;
import net.smileycorp.hordes.hordeevent.capability.HordeSpawn;

public class HordesCapabilities {
    public static final Capability<HordeSpawn> HORDESPAWN = new Capability<>("hordes:horde_spawn");
}

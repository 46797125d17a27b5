// Stand-in for Curios' CuriosCapability: the capability key of an entity's curios inventory.
package top.theillusivec4.curios.api;

import net.minecraftforge.common.capabilities.Capability;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class CuriosCapability {
    public static final Capability<ICuriosItemHandler> INVENTORY = new Capability<>("curios:inventory");
}

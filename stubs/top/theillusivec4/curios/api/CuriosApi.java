// Stand-in for Curios' CuriosApi: looks up the curios inventory capability attached to an entity.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class CuriosApi {
    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return entity.getCapability(CuriosCapability.INVENTORY);
    }
}

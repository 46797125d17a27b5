// Stand-in for Curios' CurioStacksHandler: normal and cosmetic stacks of equal size.
package top.theillusivec4.curios.common.inventory;

import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class CurioStacksHandler implements ICurioStacksHandler {
    private final IDynamicStackHandler stacks;
    private final IDynamicStackHandler cosmeticStacks;

    public CurioStacksHandler(int size) {
        stacks = new DynamicStackHandler(size);
        cosmeticStacks = new DynamicStackHandler(size);
    }

    @Override
    public IDynamicStackHandler getStacks() { return stacks; }

    @Override
    public IDynamicStackHandler getCosmeticStacks() { return cosmeticStacks; }

    @Override
    public int getSlots() { return stacks.getSlots(); }
}

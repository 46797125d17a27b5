// Stand-in for Curios' ICurioStacksHandler: the normal and cosmetic stacks of one slot type.
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();

    IDynamicStackHandler getCosmeticStacks();

    int getSlots();
}

// Stand-in for Curios' curio inventory: slot-type handlers by identifier, in insertion order.
package top.theillusivec4.curios.common.capability;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class CurioInventory implements ICuriosItemHandler {
    private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

    public void addSlotType(String identifier, ICurioStacksHandler handler) { curios.put(identifier, handler); }

    @Override
    public Map<String, ICurioStacksHandler> getCurios() { return curios; }

    @Override
    public Optional<ICurioStacksHandler> getStacksHandler(String identifier) {
        return Optional.ofNullable(curios.get(identifier));
    }
}

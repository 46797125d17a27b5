// Stand-in for LR Tactical's consumable index: consumable data registered per id.
package me.xjqsh.lrtactical.item.index;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import me.xjqsh.lrtactical.item.consumable.ConsumableData;
import net.minecraft.resources.ResourceLocation;

public class ConsumableIndex {
    private static final Map<ResourceLocation, ConsumableIndex> INDICES = new HashMap<>();
    private ResourceLocation id;
    private ConsumableData data;

    public static Optional<ConsumableIndex> get(ResourceLocation id) {
        return id == null ? Optional.empty() : Optional.ofNullable(INDICES.get(id));
    }

    public ResourceLocation getId() { return id; }

    public ConsumableData getData() { return data; }
}

// Stand-in for LR Tactical's melee index: combat data registered per melee id.
package me.xjqsh.lrtactical.item.index;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import me.xjqsh.lrtactical.item.melee.CombatData;
import net.minecraft.resources.ResourceLocation;

public class MeleeIndex {
    private static final Map<ResourceLocation, MeleeIndex> INDICES = new HashMap<>();
    private final ResourceLocation id;
    private final CombatData data;

    public MeleeIndex(ResourceLocation id, CombatData data) {
        this.id = id;
        this.data = data;
    }

    public static void register(MeleeIndex index) { INDICES.put(index.id, index); }

    public static Optional<MeleeIndex> get(ResourceLocation id) {
        return id == null ? Optional.empty() : Optional.ofNullable(INDICES.get(id));
    }

    public CombatData getData() { return data; }
}

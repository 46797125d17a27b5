// Stand-in for MTS's WrapperWorld: one wrapper per level holding its MTS entities.
package mcinterface1201;

import minecrafttransportsimulator.entities.components.AEntityC_Renderable;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WrapperWorld {
    private static final Map<Level, WrapperWorld> WRAPPERS = Collections.synchronizedMap(new WeakHashMap<>());
    private final List<AEntityC_Renderable> entities = new CopyOnWriteArrayList<>();

    /**
     * The level is dropped here, while MTS's wrapper keeps the level it wraps.
     */
    private WrapperWorld(Level level) {}

    public static WrapperWorld getWrapperFor(Level level) {
        return WRAPPERS.computeIfAbsent(level, WrapperWorld::new);
    }

    public void addEntity(AEntityC_Renderable entity) { entities.add(entity); }

    public <T extends AEntityC_Renderable> List<T> getEntitiesOfType(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (AEntityC_Renderable entity : entities) if (type.isInstance(entity)) found.add(type.cast(entity));
        return found;
    }
}

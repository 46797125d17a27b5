// Stand-in for Zombie Awareness' ZAUtil: spawns a sense marker, or strengthens a nearby one of the same type.
package com.corosus.zombieawareness;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import org.joml.Vector3d;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ZAUtil {
    /** Entity type used for new scents; set by whoever registers it. */
    public static EntityType<?> SCENT_TYPE;
    private static final Map<Level, List<EntityScent>> SCENTS = new WeakHashMap<>();

    public static EntityScent spawnOrBuffSenseAtPos(Level level, Vector3d pos, EnumSenseType type, int strength) {
        return spawnOrBuffSenseAtPos(level, pos, type, strength, false);
    }

    public static synchronized EntityScent spawnOrBuffSenseAtPos(Level level, Vector3d pos, EnumSenseType type,
                                                                 int strength, boolean persistent) {
        List<EntityScent> scents = SCENTS.computeIfAbsent(level, l -> new ArrayList<>());
        scents.removeIf(EntityScent::m_213877_);
        for (EntityScent scent : scents) {
            double dx = scent.m_20185_() - pos.x, dy = scent.m_20186_() - pos.y, dz = scent.m_20189_() - pos.z;
            if (scent.f_19847_ == type.ordinal() && dx * dx + dy * dy + dz * dz <= 4.0) {
                scent.setStrength(Math.max(scent.getStrength(), strength));
                scent.setPersistent(scent.isPersistent() || persistent);
                return scent;
            }
        }
        EntityScent scent = new EntityScent(SCENT_TYPE, level);
        scent.m_6034_(pos.x, pos.y, pos.z);
        scent.f_19847_ = type.ordinal();
        scent.setStrength(strength);
        scent.setPersistent(persistent);
        scents.add(scent);
        level.m_7967_(scent);
        return scent;
    }
}

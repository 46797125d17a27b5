// Stand-in for Minecraft's Sensing: caches which entities the mob has seen.
package net.minecraft.world.entity.ai.sensing;

import com.ixrefen.servermemory.mixin.SensingMemoryAccessor;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class Sensing implements SensingMemoryAccessor {
    private final Mob f_26784_;
    private final IntSet f_26785_ = new IntOpenHashSet();
    private final IntSet f_26786_ = new IntOpenHashSet();

    public Sensing(Mob mob) {
        this.f_26784_ = mob;
    }

    public boolean m_148306_(Entity entity) {
        int id = entity.m_19879_();
        // Nothing here clears these caches, so an answer sticks; Minecraft's Sensing clears them
        // every tick.
        if (f_26785_.contains(id)) return true;
        if (f_26786_.contains(id)) return false;
        boolean seen = f_26784_.m_142582_(entity);
        (seen ? f_26785_ : f_26786_).add(id);
        return seen;
    }

    @Override public IntSet afterfall$seen() { return f_26785_; }
}

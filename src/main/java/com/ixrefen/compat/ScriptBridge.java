/*
 * Thin static wrappers that let scripts reach entity, level, item stack, tag and vector members
 * through plain methods; each call forwards directly to one game member. RaiderProfile reads its
 * markers through tags, the same compound these helpers act on.
 */
package com.ixrefen.compat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Narrow compiled bridge for scripts that cannot access these game types directly. */
public final class ScriptBridge {
    private ScriptBridge() {
    }

    public static String uuid(Entity entity) {
        return entity.m_20148_().toString();
    }

    public static Level level(Entity entity) {
        return entity.m_9236_();
    }

    public static long time(Level level) {
        return level.m_46467_();
    }

    public static boolean client(Level level) {
        return level.f_46443_;
    }

    public static boolean removed(Entity entity) {
        return entity.m_213877_();
    }

    public static void discard(Entity entity) {
        entity.m_146870_();
    }

    public static boolean empty(ItemStack stack) {
        return stack.m_41619_();
    }

    /**
     * Returns the entity's Forge persistent data compound itself, so writes through setBool or
     * setLong are kept with the entity and are seen by RaiderProfile.
     */
    public static CompoundTag tags(Entity entity) {
        return entity.getPersistentData();
    }

    public static boolean has(CompoundTag tag, String key) {
        return tag.m_128441_(key);
    }

    public static long longValue(CompoundTag tag, String key) {
        return tag.m_128454_(key);
    }

    public static void setLong(CompoundTag tag, String key, long value) {
        tag.m_128356_(key, value);
    }

    public static boolean boolValue(CompoundTag tag, String key) {
        return tag.m_128471_(key);
    }

    public static void setBool(CompoundTag tag, String key, boolean value) {
        tag.m_128379_(key, value);
    }

    /**
     * Copies the three components into a new array in f_82479_, f_82480_, f_82481_ order.
     */
    public static double[] vector(Vec3 vec) {
        return new double[]{vec.f_82479_, vec.f_82480_, vec.f_82481_};
    }
}

/*
 * Shared checks used by the action listeners: whether a player may progress, whether a target
 * counts as hostile, and how dimensions, locations and items become strings. `boundedMap` supplies
 * the size-capped maps that hold pending action state.
 */
package com.ixrefen.compat.progression.actions;

import com.ixrefen.compat.progression.StatsService;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class ActionSupport {
    private ActionSupport() {
    }

    public static boolean eligible(ServerPlayer player) {
        // Requires the three player flags checked here plus `StatsService.ready`; any failing
        // check blocks all action tracking for that player.
        return player.m_6084_() && !player.m_7500_() && !player.m_5833_() && StatsService.ready(player);
    }

    public static boolean hostile(LivingEntity target, ServerPlayer player) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
        // Needs an `Enemy` that is not a `Player` and not matched by `m_7307_`. A registry path
        // containing "pmc" in any case excludes the target, while an unregistered type (null id)
        // passes that name test.
        return target instanceof Enemy && !(target instanceof Player) && !player.m_7307_(target)
            && (id == null || !id.m_135815_().toLowerCase(Locale.ROOT).contains("pmc"));
    }

    public static String dimension(ServerPlayer player) {
        return player.m_9236_().m_46472_().m_135782_().toString();
    }

    public static String location(ServerPlayer player, String action, BlockPos position) {
        return ActionPolicy.location(action, dimension(player), position.m_123341_(), position.m_123342_(), position.m_123343_());
    }

    public static String item(ItemStack stack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Unregistered items map to an empty string, which never matches the bandage ids.
        return id == null ? "" : id.toString();
    }

    public static boolean bandage(ItemStack stack) {
        String id = item(stack);
        return id.equals("survival_instinct:bandage") || id.equals("survival_instinct:homemade_bandage");
    }

    public static <K, V> Map<K, V> boundedMap(int capacity) {
        // Insertion-ordered `LinkedHashMap`: after each insertion the oldest entry is evicted once
        // size exceeds capacity, and re-putting an existing key keeps its original position.
        return new LinkedHashMap<>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > capacity;
            }
        };
    }
}

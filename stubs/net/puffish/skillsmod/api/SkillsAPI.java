// Stand-in for Pufferfish Skills' SkillsAPI: registered categories with per-player data, exportable to NBT.
package net.puffish.skillsmod.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class SkillsAPI {
    private static final Map<ResourceLocation, Category> CATEGORIES = new ConcurrentHashMap<>();

    public static Category registerCategory(ResourceLocation id, boolean hasExperience) {
        Category category = new Category(id, hasExperience);
        CATEGORIES.put(id, category);
        return category;
    }

    public static Optional<Category> getCategory(ResourceLocation id) { return Optional.ofNullable(CATEGORIES.get(id)); }

    /** Writes one compound per category (keyed by its id) holding the player's data. */
    public static void exportPlayerData(ServerPlayer player, CompoundTag tag) {
        for (Category category : CATEGORIES.values()) {
            CompoundTag entry = new CompoundTag();
            category.write(player, entry);
            tag.m_128365_(category.getId().toString(), entry);
        }
    }

    /** Replaces the player's data in every category with what the tag holds (absent categories are reset). */
    public static void importPlayerData(ServerPlayer player, CompoundTag tag) {
        for (Category category : CATEGORIES.values()) {
            String key = category.getId().toString();
            category.read(player, tag.m_128441_(key) ? tag.m_128469_(key) : new CompoundTag());
        }
    }
}

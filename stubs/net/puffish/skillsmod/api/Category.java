// Stand-in for Pufferfish Skills' Category: per-player unlocked skills, locked state and experience.
package net.puffish.skillsmod.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Category {
    static final class PlayerData {
        final Set<String> unlockedSkills = new LinkedHashSet<>();
        boolean locked;
        int experience;
    }

    private final ResourceLocation id;
    private final Experience experience;
    private final Map<UUID, PlayerData> players = new ConcurrentHashMap<>();

    Category(ResourceLocation id, boolean hasExperience) {
        this.id = id;
        this.experience = hasExperience ? new Experience(this) : null;
    }

    PlayerData data(ServerPlayer player) { return players.computeIfAbsent(player.m_20148_(), u -> new PlayerData()); }

    public ResourceLocation getId() { return id; }

    public Optional<Experience> getExperience() { return Optional.ofNullable(experience); }

    /** Each unlocked skill costs one point. */
    public int getSpentPoints(ServerPlayer player) { return data(player).unlockedSkills.size(); }

    public void unlockSkill(ServerPlayer player, String skill) { data(player).unlockedSkills.add(skill); }

    public boolean isSkillUnlocked(ServerPlayer player, String skill) { return data(player).unlockedSkills.contains(skill); }

    public void resetSkills(ServerPlayer player) { data(player).unlockedSkills.clear(); }

    public void lock(ServerPlayer player) { data(player).locked = true; }

    public boolean isUnlocked(ServerPlayer player) { return !data(player).locked; }

    void write(ServerPlayer player, CompoundTag tag) {
        PlayerData data = data(player);
        tag.m_128379_("locked", data.locked);
        tag.m_128405_("experience", data.experience);
        tag.m_128359_("skills", String.join(",", data.unlockedSkills));
    }

    void read(ServerPlayer player, CompoundTag tag) {
        PlayerData data = data(player);
        data.locked = tag.m_128471_("locked");
        data.experience = tag.m_128451_("experience");
        data.unlockedSkills.clear();
        String skills = tag.m_128461_("skills");
        if (!skills.isEmpty()) for (String skill : skills.split(",")) data.unlockedSkills.add(skill);
    }
}

// Stand-in for Pufferfish Skills' Experience: a category's per-player experience total.
package net.puffish.skillsmod.api;

import net.minecraft.server.level.ServerPlayer;

public class Experience {
    private final Category category;

    Experience(Category category) { this.category = category; }

    public int getTotal(ServerPlayer player) { return category.data(player).experience; }

    public void setTotal(ServerPlayer player, int total) { category.data(player).experience = Math.max(0, total); }
}

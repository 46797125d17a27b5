package net.puffish.skillsmod.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** A category whose reset fails, for the migration's restore path. */
public class FailingCategory extends Category {
    public FailingCategory(ResourceLocation id) {
        super(id, true);
    }

    @Override
    public void resetSkills(ServerPlayer player) {
        throw new IllegalStateException("reset failed");
    }
}

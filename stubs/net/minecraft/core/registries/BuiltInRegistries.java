// Stand-in for Minecraft's BuiltInRegistries: the block and item registries; the host registers entries.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final MappedRegistry<Block> f_256975_ = new MappedRegistry<>(Registries.f_256747_);
    public static final MappedRegistry<Item> f_257033_ = new MappedRegistry<>(Registries.f_256913_);
}

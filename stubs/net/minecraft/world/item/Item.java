// Stand-in for Minecraft's Item: only the members this mod uses.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Item {
    private final int maxStackSize;
    final FoodProperties foodProperties;
    final Set<TagKey<Item>> tags = new HashSet<>();

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.foodProperties = properties.foodProperties;
    }

    public int m_41459_() { return maxStackSize; }

    /** Puts this item in an item tag (what a loaded datapack would do); returns this. */
    public Item tag(TagKey<Item> tag) {
        tags.add(tag);
        return this;
    }

    /** Use duration in ticks: food takes the eating time, other items are not used over time. */
    public int m_8105_(ItemStack stack) { return foodProperties != null ? 32 : 0; }

    /** Whether this item harvests the block; plain items do not. */
    public boolean m_8096_(BlockState state) { return false; }

    /** Mining speed on the block; plain items mine at bare-hand speed 1. */
    public float m_8102_(ItemStack stack, BlockState state) { return 1.0F; }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return new InteractionResultHolder<>(InteractionResult.PASS, player.m_21120_(hand));
    }

    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {}

    public static class Properties {
        int maxStackSize = 64;
        FoodProperties foodProperties;

        public Properties m_41487_(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }
}

// Stand-in for Minecraft's ItemRenderer: only the members this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    /** A stack asked to be drawn, in which display context. */
    public record Drawn(ItemStack stack, ItemDisplayContext context) {}

    /** Draws nothing; every stack asked for is appended here. */
    public final java.util.List<Drawn> drawn = new java.util.ArrayList<>();

    public void m_269491_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
            PoseStack pose, MultiBufferSource buffers, Level level, int light, int overlay, int seed) {
        drawn.add(new Drawn(stack, context));
    }

    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay,
            PoseStack pose, MultiBufferSource buffers, Level level, int seed) {
        drawn.add(new Drawn(stack, context));
    }

    public static VertexConsumer m_115184_(MultiBufferSource buffers, RenderType type, boolean isItem, boolean foil) {
        return buffers.m_6299_(type);
    }
}

// Stand-in for LR Tactical's consumable item renderer: models by display id; drawing does nothing.
package me.xjqsh.lrtactical.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.api.item.IAnimationItem;
import com.tacz.guns.client.model.BedrockAnimatedModel;
import java.util.HashMap;
import java.util.Map;
import me.xjqsh.lrtactical.api.animation.ConsumableAnimationStateContext;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps models keyed by the display id of animation items; first-person rendering draws the model
 * found for the stack and skips stacks without one, and updateContext does nothing here.
 */
public class ConsumableItemRenderer extends BlockEntityWithoutLevelRenderer {
    private final Map<ResourceLocation, BedrockAnimatedModel> models = new HashMap<>();

    public void registerModel(ResourceLocation displayId, BedrockAnimatedModel model) {
        models.put(displayId, model);
    }

    public BedrockAnimatedModel getModel(ItemStack stack) {
        return stack.m_41720_() instanceof IAnimationItem item ? models.get(item.getDisplayId(stack)) : null;
    }

    public void renderFirstPerson(LocalPlayer player, ItemStack stack, ItemDisplayContext context,
            PoseStack poseStack, MultiBufferSource buffers, int light, float partialTicks) {
        BedrockAnimatedModel model = getModel(stack);
        if (model != null) model.render(poseStack, context, light, 0);
    }

    public void updateContext(ConsumableAnimationStateContext context, ItemStack stack, Player player, float partialTick) {
    }
}

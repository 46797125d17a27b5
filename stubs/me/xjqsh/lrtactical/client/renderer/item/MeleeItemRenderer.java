// Stand-in for LR Tactical's melee item renderer: models by display id and triggered animations; drawing does nothing.
package me.xjqsh.lrtactical.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.api.item.IAnimationItem;
import java.util.HashMap;
import java.util.Map;
import me.xjqsh.lrtactical.client.renderer.model.CustomBedrockModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Stores models and the last triggered animation name per display id; first-person rendering looks
 * up the stack's model, runs the empty doExtraTransforms, then draws, skipping stacks without an
 * id or model.
 */
public class MeleeItemRenderer extends BlockEntityWithoutLevelRenderer {
    private final Map<ResourceLocation, CustomBedrockModel> models = new HashMap<>();
    private final Map<ResourceLocation, String> triggered = new HashMap<>();

    public void registerModel(ResourceLocation displayId, CustomBedrockModel model) {
        models.put(displayId, model);
    }

    private static ResourceLocation displayId(ItemStack stack) {
        return stack.m_41720_() instanceof IAnimationItem item ? item.getDisplayId(stack) : null;
    }

    public CustomBedrockModel getModel(ItemStack stack) {
        ResourceLocation id = displayId(stack);
        return id == null ? null : models.get(id);
    }

    public void doExtraTransforms(PoseStack poseStack, CustomBedrockModel model, ItemStack stack) {
    }

    public void triggerAnimation(ItemStack stack, String name) {
        ResourceLocation id = displayId(stack);
        if (id != null) triggered.put(id, name);
    }

    public void renderFirstPerson(LocalPlayer player, ItemStack stack, ItemDisplayContext context,
            PoseStack poseStack, MultiBufferSource buffers, int light, float partialTicks) {
        CustomBedrockModel model = getModel(stack);
        if (model == null) return;
        doExtraTransforms(poseStack, model, stack);
        model.render(poseStack, context, light, 0);
    }
}

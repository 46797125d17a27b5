/*
 * Takes over Backpacked's player backpack layer and draws the bag with BackpackedAppearance
 * instead. The original render is cancelled first, so no path leaves the stock layer drawn.
 * Drawing needs synced cosmetic properties and a visible backpack. It is skipped when the chest
 * slot holds Items.f_42741_ unless the properties allow it. The bag follows the parent model's
 * f_102810_ part, shifted in Z by chest contents and scaled by the synced backpack scale.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.client.BackpackedAppearance;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mrcrayfish.backpacked.common.backpack.CosmeticProperties;
import com.mrcrayfish.backpacked.core.ModSyncedDataKeys;
import com.mrcrayfish.backpacked.platform.Services;

import java.util.Optional;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(
        targets = "com.mrcrayfish.backpacked.client.renderer.entity.layers.BackpackLayer",
        remap = false)
public abstract class BackpackedWardrobeMixin
        extends RenderLayer<Player, PlayerModel<Player>> {
    /**
     * Extending RenderLayer with a matching constructor lets the handler call the inherited
     * m_117386_ on the target layer instance.
     */
    protected BackpackedWardrobeMixin(
            RenderLayerParent<Player, PlayerModel<Player>> parent) {
        super(parent);
    }

    @Inject(
            method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;ILnet/minecraft/world/entity/player/Player;FFFFFF)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 1)
    private void afterfall$largeWardrobeBag(
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            Player player,
            float limbSwing,
            float limbSwingAmount,
            float partialTick,
            float ageInTicks,
            float netHeadYaw,
            float headPitch,
            CallbackInfo ci) {
        // Cancelling before any check means every early return below draws nothing, rather than
        // letting Backpacked draw its own bag.
        ci.cancel();
        final Optional<CosmeticProperties> properties =
                ModSyncedDataKeys.COSMETIC_PROPERTIES.getValue(player);
        if (properties.isEmpty() || !Services.BACKPACK.isBackpackVisible(player)) {
            return;
        }
        final CosmeticProperties cosmetic = properties.get();
        final ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        // Any chest stack other than Items.f_42741_ never blocks drawing.
        if (chest.m_41720_() == Items.f_42741_ && !cosmetic.showWithElytra()) {
            return;
        }

        // Push and pop bracket the part transform, offset and scale so none of them leak into
        // later layers.
        poseStack.m_85836_();
        m_117386_().f_102810_.m_104299_(poseStack);
        // An empty chest slot puts the bag 0.025 out along Z; any chest item pushes it to 0.055.
        final double z = chest.m_41619_() ? 0.025D : 0.055D;
        poseStack.m_85837_(0.0D, 0.0D, z);
        // Scale grows linearly with the synced value: 0 gives 1.0, 1 gives 1.5, and -1 gives 0.5.
        final float scale =
                1.0F + 0.5F * ModSyncedDataKeys.BACKPACK_SCALE.getValue(player);
        poseStack.m_85841_(scale, scale, scale);
        BackpackedAppearance.draw(poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }
}

/*
 * Runs at the head of the gun layer's render for units and, when the held stack is non-empty and
 * not a gun, draws that stack at the right hand itself and cancels the layer's own draw.
 * Non-units, units failing the holster or state check, empty stacks, guns and non-hierarchical
 * models all return early, and the original render then runs unchanged. The pose stack is pushed,
 * walked down the named part chain, turned into a grip, and popped in a finally block, so the
 * caller's stack stays balanced even if the item render throws.
 */
package com.ixrefen.compat.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.neoalive.tacz_sewv.entity.ai.support.UnitHolster;
import com.tacz.guns.api.item.IGun;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.nekoyuni.SimpleEnemyMod.entity.client.GunLayerRenderer;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Draws a held non-gun item in a unit's right hand in place of the gun layer.
@Mixin(value = GunLayerRenderer.class, remap = false)
public abstract class MeleeItemLayerMixin extends RenderLayer<LivingEntity, EntityModel<LivingEntity>> {
    /**
     * Shadowed from the target layer, so this is the gun layer's own item renderer; the
     * declaration only has to match the target's field.
     */
    @Shadow @Final private ItemInHandRenderer itemRenderer;

    /**
     * Exists so the class can extend RenderLayer and reach its model accessor; it is not the
     * target's constructor.
     */
    protected MeleeItemLayerMixin(RenderLayerParent<LivingEntity, EntityModel<LivingEntity>> parent) {
        super(parent);
    }

    /**
     * require = 1 makes mixin application fail when this render descriptor is not found, instead
     * of silently never drawing melee items.
     */
    @Inject(method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;ILnet/minecraft/world/entity/LivingEntity;FFFFFF)V",
            at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall$renderHeldMelee(PoseStack poseStack, MultiBufferSource bufferSource,
                                           int packedLight, LivingEntity living, float limbSwing,
                                           float limbSwingAmount, float partialTick, float ageInTicks,
                                           float netHeadYaw, float headPitch, CallbackInfo ci)
    {
        if (!(living instanceof AbstractUnit)) {
            return;
        }

        if (living.m_21224_() || UnitHolster.hideHeldItems(living)) {
            return;
        }

        ItemStack stack = living.m_21205_();

        // Guns stay with the original gun layer; only non-empty, non-gun stacks go on.
        if (stack.m_41619_() || IGun.getIGunOrNull(stack) != null) {
            return;
        }

        // The part lookups below need a hierarchical model's root; any other model type falls back
        // to the original render.
        if (!(this.m_117386_() instanceof HierarchicalModel<?> model)) {
            return;
        }

        // The child lookups expect a tree of root, then unit, then rightArm, then rightHandAnchor,
        // each found by name on its parent.
        ModelPart root = model.m_142109_();
        ModelPart unitPart = root.m_171324_("unit");
        ModelPart rightArm = unitPart.m_171324_("rightArm");
        ModelPart hand = rightArm.m_171324_("rightHandAnchor");

        // Pushed before any transform so the finally block can pop it whether or not rendering
        // succeeds.
        poseStack.m_85836_();

        try {
            // Transforms are applied parent first, matching how the model nests these parts, so
            // the stack ends at the hand anchor's position and rotation.
            root.m_104299_(poseStack);
            unitPart.m_104299_(poseStack);
            rightArm.m_104299_(poseStack);
            hand.m_104299_(poseStack);

            // Rotate from the hand anchor into a right-hand grip (-90 about X, then 180
            // about Y), then shift to the grip point.
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
            // Applied after the rotations, so 0.125 and -0.15 move along the rotated axes, not the
            // world's.
            poseStack.m_85837_(0.0D, 0.125D, -0.15D);

            this.itemRenderer.m_269530_(living, stack, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                    false, poseStack, bufferSource, packedLight);
        } finally {
            poseStack.m_85849_();
        }

        // Reached only after the item was drawn; every earlier return leaves the gun layer's own
        // render to run.
        ci.cancel();
    }
}

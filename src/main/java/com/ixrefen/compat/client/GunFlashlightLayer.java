/*
 * Render layer that draws the flashlight item on the player's non-primary (support) arm in third
 * person. It builds model-space matrices for both arms, bends them when a PlayerAnimator animation
 * is active, hands them to GunFlashlightGrip to pose the shared stack, renders the m_21206_ item
 * there, and reports the resulting hand frame to flashlightmod's GlassPositionManager. The order
 * matters because the hand frame is read from the stack after the grip is applied.
 */
package com.ixrefen.compat.client;

import com.keerdm.flashlightmod.client.render.GlassPositionManager;
import com.keerdm.flashlightmod.compat.IrisCompat;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.core.impl.AnimationProcessor;
import dev.kosmx.playerAnim.core.util.Pair;
import dev.kosmx.playerAnim.impl.Helper;
import dev.kosmx.playerAnim.impl.IMutableModel;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Matrix4f;

public final class GunFlashlightLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final ItemInHandRenderer items;

    public GunFlashlightLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
            ItemInHandRenderer items) {
        super(parent);
        this.items = items;
    }

    @Override
    public void m_6494_(PoseStack stack, MultiBufferSource buffers, int light,
            AbstractClientPlayer player, float walk, float walkAmount, float partial,
            float age, float yaw, float pitch) {
        // The layer returns early during PlayerAnimator's first-person pass and for any player
        // that fails the hold check.
        if (!GunFlashlightHold.applies(player) || FirstPersonMode.isFirstPersonPass()) {
            return;
        }

        PlayerModel<AbstractClientPlayer> model = m_117386_();
        // Fresh stacks start at identity, so after m_6002_ they hold each arm's transform in model
        // space, independent of the incoming stack; GunFlashlightGrip later multiplies them onto
        // it.
        PoseStack main = new PoseStack();
        PoseStack support = new PoseStack();
        HumanoidArm primary = player.m_5737_();
        HumanoidArm nonPrimary = primary.m_20828_();
        model.m_6002_(primary, main);
        model.m_6002_(nonPrimary, support);

        AnimationProcessor emote = null;
        // The emote supplier exists only on models that implement IMutableModel; otherwise no bend
        // is applied.
        if (model instanceof IMutableModel mutable && mutable.getEmoteSupplier() != null) {
            emote = mutable.getEmoteSupplier().get();
        }
        // getBend returns an (axis, angle) pair per arm part name, which armBend turns into a
        // rotation about the elbow.
        if (emote != null && emote.isActive() && Helper.isBendEnabled()) {
            Pair<Float, Float> primaryBend = emote.getBend(
                    primary == HumanoidArm.LEFT ? "leftArm" : "rightArm");
            Pair<Float, Float> supportBend = emote.getBend(
                    nonPrimary == HumanoidArm.LEFT ? "leftArm" : "rightArm");
            GunFlashlightOptics.armBend(main, primaryBend.getLeft(), primaryBend.getRight());
            GunFlashlightOptics.armBend(support, supportBend.getLeft(), supportBend.getRight());
        }

        boolean supportIsLeft = nonPrimary == HumanoidArm.LEFT;
        // The push is undone in finally, so the caller's stack stays balanced even if rendering
        // throws.
        stack.m_85836_();
        try {
            GunFlashlightGrip.apply(stack, main.m_85850_().m_252922_(),
                    support.m_85850_().m_252922_(), supportIsLeft,
                    GunFlashlightHold.isMelee(player));
            // Read after the grip so it reflects the final pose; the same frame is passed to
            // GlassPositionManager.
            Matrix4f transform = GunFlashlightOptics.handFrame(stack.m_85850_().m_252922_(), supportIsLeft);
            items.m_269530_(player, player.m_21206_(),
                    supportIsLeft ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                            : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                    supportIsLeft, stack, buffers, light);
            // Skipping the Iris shadow pass means the transform recorded under the player's UUID
            // comes only from other passes.
            if (!IrisCompat.isIrisShadowPassActive()) {
                GlassPositionManager.updateHandTransform(player.m_20148_(), transform, supportIsLeft);
            }
        } finally {
            stack.m_85849_();
        }
    }
}

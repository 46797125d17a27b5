/*
 * Renders a consumable item through the bedrock model and also draws the item stack at the model's
 * "righthand_pos" locator through the ordinary item renderer. renderFirstPerson keeps the stack
 * and buffers in a thread-local frame while the parent renders, and the functional renderer that
 * getModel attaches reads it. That draw and m_108829_ both set the flag reported by useNative
 * around their item-renderer calls.
 */
package com.ixrefen.compat.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.client.model.BedrockAnimatedModel;
import com.tacz.guns.client.model.IFunctionalRenderer;
import com.tacz.guns.client.model.functional.RightHandRender;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import me.xjqsh.lrtactical.api.animation.ConsumableAnimationStateContext;
import me.xjqsh.lrtactical.client.renderer.item.ConsumableItemRenderer;
import me.xjqsh.lrtactical.client.renderer.model.CustomBedrockModel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class BandageRenderer extends ConsumableItemRenderer {

    /** Set true while the vanilla item renderer draws the stack. */
    private static final ThreadLocal<Boolean> nativeRender =
            ThreadLocal.withInitial(() -> false);
    /**
     * Per-thread, so a render on one thread never sees another thread's stack; it is empty outside
     * renderFirstPerson.
     */
    private static final ThreadLocal<Frame> frame = new ThreadLocal<>();
    private record Frame(ItemStack stack, MultiBufferSource buffers) {
    }

    public static boolean useNative() {
        return nativeRender.get();
    }
    /**
     * Weak keys add no hold on a model, and add returning true marks its first sighting, so each
     * model gets its functional renderer once.
     */
    private final Set<CustomBedrockModel> configured =
            Collections.newSetFromMap(new WeakHashMap<>());

    @Override
    public BedrockAnimatedModel getModel(ItemStack stack) {
        BedrockAnimatedModel model = super.getModel(stack);
        if (model instanceof CustomBedrockModel bedrock
                && configured.add(bedrock)) {
            bedrock.setFunctionalRenderer(
                    "righthand_pos", part -> heldBandage(bedrock));
        }
        return model;
    }

    private static IFunctionalRenderer heldBandage(CustomBedrockModel model) {
        RightHandRender render = new RightHandRender(model);
        return (pose, buffers, state, light, overlay) -> {
            // Read as the callback runs. With no frame, as when the model is drawn outside
            // renderFirstPerson, only the hand is drawn; the captured Frame keeps the stack and
            // buffers for the delegateRender callback.
            Frame current = frame.get();
            render.render(pose, buffers, state, light, overlay);
            if (current == null || !state.m_269069_()) {
                return;
            }
            // Copies both matrices now, so later changes to pose cannot move the captured mount.
            Matrix4f mount = new Matrix4f(
                    pose.m_85850_().m_252922_());
            Matrix3f normal = new Matrix3f(
                    pose.m_85850_().m_252943_());
            model.delegateRender((framePose, frameBuffers, frameState,
                    frameLight, frameOverlay) -> {
                Minecraft client = Minecraft.m_91087_();
                if (client.f_91074_ == null) {
                    return;
                }
                // Starts from a fresh stack and multiplies in the copied matrices, so the grip
                // offsets apply relative to the locator.
                PoseStack legitHand = new PoseStack();
                legitHand.m_85850_().m_252922_().mul(mount);
                legitHand.m_85850_().m_252943_().mul(normal);
                BandageHandGrip.apply(
                        legitHand, client.f_91074_.m_108564_().equals("slim"));
                // Saving the previous flag instead of writing false keeps an outer true in place
                // when these draws nest.
                boolean previous = nativeRender.get();
                nativeRender.set(true);
                try {
                    client.m_91291_()
                            .m_269491_(client.f_91074_, current.stack,
                                    ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                                    false, legitHand, current.buffers,
                                    client.f_91073_, frameLight, frameOverlay, 0);
                } finally {
                    nativeRender.set(previous);
                }
            });
        };
    }

    public static final IClientItemExtensions EXTENSION = new IClientItemExtensions() {
        @Override
        public BandageRenderer getCustomRenderer() {
            return Holder.INSTANCE;
        }
    };

    /**
     * Java initializes this class on first access, so the renderer instance is created only when
     * getCustomRenderer is first called.
     */
    private static final class Holder {
        private static final BandageRenderer INSTANCE = new BandageRenderer();
    }

    @Override
    public void renderFirstPerson(
            LocalPlayer player, ItemStack stack, ItemDisplayContext context,
            PoseStack pose, MultiBufferSource buffers, int light, float tick) {
        Frame previous = frame.get();
        frame.set(new Frame(stack, buffers));
        try {
            super.renderFirstPerson(
                    player, stack, context, pose, buffers, light, tick);
        } finally {
            // Removing instead of storing null leaves no value on the thread once the outermost
            // call ends, while an inner call puts back the outer frame.
            if (previous == null) {
                frame.remove();
            } else {
                frame.set(previous);
            }
        }
    }

    @Override
    public void updateContext(
            ConsumableAnimationStateContext context, ItemStack stack,
            Player player, float partialTick) {
        super.updateContext(context, stack, player, partialTick);

        // The == test needs the very same ItemStack object, so an equal copy does not count as in
        // use.
        context.setUsing(player.m_6117_()
                && player.m_21211_() == stack);
    }

    public void m_108829_(ItemStack stack, ItemDisplayContext context,
            PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        boolean previous = nativeRender.get();
        nativeRender.set(true);
        try {
            Minecraft client = Minecraft.m_91087_();
            client.m_91291_().m_269128_(stack, context, light, overlay,
                    pose, buffers, client.f_91073_, 0);
        } finally {
            nativeRender.set(previous);
        }
    }
}

/*
 * Renders mapped melee items with a bedrock model and swaps some of the model's locator bones for
 * callbacks that draw the real item stack with the vanilla item renderer. renderFirstPerson stores
 * the stack, the buffer source and a probe flag in a per-thread Frame while the superclass
 * renders. The callbacks that getModel installs read that Frame. The nativeRender flag is raised
 * around each nested item-renderer call, so code that checks useNative can tell that a plain item
 * draw is in progress. EXTENSION hands out one shared instance, which Holder creates lazily.
 */
package com.ixrefen.compat.client;

import com.ixrefen.compat.MeleeStyles;
import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.client.model.IFunctionalRenderer;
import com.tacz.guns.client.model.functional.LeftHandRender;
import com.tacz.guns.client.model.functional.RightHandRender;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import me.xjqsh.lrtactical.client.renderer.item.MeleeItemRenderer;
import me.xjqsh.lrtactical.client.renderer.model.CustomBedrockModel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class MappedMeleeRenderer extends MeleeItemRenderer {
	/**
	 * Carries the per-call data the bone callbacks need but do not receive as arguments; probe
	 * comes from KnifeRenderProbe.begin.
	 */
	private record Frame(ItemStack stack, MultiBufferSource buffers, boolean probe) {}

	private static final ThreadLocal<Frame> frame = new ThreadLocal<>();
	/**
	 * Starts false on each thread; handItem restores the earlier value, while weapon and m_108829_
	 * reset it to false.
	 */
	private static final ThreadLocal<Boolean> nativeRender = ThreadLocal.withInitial(() -> false);
	/**
	 * Weak-keyed, so each model gets its callbacks only once, and entries go away once nothing
	 * else holds the model.
	 */
	private final Set<CustomBedrockModel> configured = Collections.newSetFromMap(new WeakHashMap<>());

	public static boolean useNative() {
		return nativeRender.get();
	}

	/**
	 * True only while renderFirstPerson is running on this thread.
	 */
	public static boolean isFirstPersonFrame() {
		return frame.get() != null;
	}

	public static boolean isKnifeProbeFrame() {
		return frame.get() != null && frame.get().probe;
	}

	public static final IClientItemExtensions EXTENSION = new IClientItemExtensions() {
		@Override
		public MappedMeleeRenderer getCustomRenderer() {
			return Holder.INSTANCE;
		}
	};

	@Override
	public CustomBedrockModel getModel(ItemStack stack) {
		var model = super.getModel(stack);
		// add returns false for a model already seen, so the style of the first stack rendered
		// with a model decides its callbacks. A fist style draws the item at both hand locators, a
		// knife style draws it at the karambit bone when that bone exists and otherwise at the
		// right hand, and every other style draws it at afterfall_original_item.
		if (model != null && this.configured.add(model)) {
			if (MeleeStyles.id(stack).m_135815_().endsWith("/fist")) {
				model.setFunctionalRenderer("righthand_pos", state -> handItem(model, false, true));
				model.setFunctionalRenderer("lefthand_pos", state -> handItem(model, true, true));
			} else if (MeleeStyles.id(stack).m_135815_().endsWith("/knife")) {
				if (model.getNode("afterfall_karambit_item") != null) {
					model.setFunctionalRenderer("afterfall_karambit_item", state -> weapon(false, true));
				} else {
					model.setFunctionalRenderer("righthand_pos", state -> handItem(model, false, false));
				}
			} else {
				model.setFunctionalRenderer("afterfall_original_item", state -> weapon(false));
			}
		}
		return model;
	}

	/**
	 * Draws the hand as usual, then renders the stack at that hand through a callback queued with
	 * model.delegateRender, but only inside a first-person frame.
	 */
	private static IFunctionalRenderer handItem(CustomBedrockModel model, boolean left, boolean fist) {
		var delegate = left ? new LeftHandRender(model) : new RightHandRender(model);
		return (pose, builder, state, light, overlay) -> {
			var current = frame.get();
			delegate.render(pose, builder, state, light, overlay);
			// current is read before the delegate renders, so a missing frame still draws the hand
			// and only skips the item.
			if (current == null || !state.m_269069_()) return;
			// Copies the matrices as they are now, so later changes to the pose stack do not move
			// the item.
			var transform = new Matrix4f(pose.m_85850_().m_252922_());
			var normal = new Matrix3f(pose.m_85850_().m_252943_());
			model.delegateRender((modelPose, modelBuffer, modelState, modelLight, modelOverlay) -> {
				var minecraft = Minecraft.m_91087_();
				if (minecraft.f_91074_ == null) return;
				if (minecraft.m_91290_().m_114382_(minecraft.f_91074_) instanceof PlayerRenderer renderer) {
					// Rebuilds a fresh stack from the copied matrices by multiplying them into its
					// identity entry.
					var hand = new PoseStack();
					hand.m_85850_().m_252922_().mul(transform);
					hand.m_85850_().m_252943_().mul(normal);
					if (current.probe) {
						KnifeRenderProbe.pose("capturedHand", hand);
						KnifeRenderProbe.arm(left ? renderer.m_7200_().f_102812_ : renderer.m_7200_().f_102811_);
					}
					KnifeWristFrame.apply(hand, left ? renderer.m_7200_().f_102812_ : renderer.m_7200_().f_102811_, left, true);
					if (current.probe) KnifeRenderProbe.pose("afterVanillaArm", hand);
					final net.minecraft.world.item.ItemDisplayContext context;
					// Fists use their per-stack grip profile with the NONE context; the knife uses
					// the vanilla grip with the third-person context of the matching hand.
					if (fist) {
						FistGripProfiles.get(current.stack).apply(hand, left);
						context = ItemDisplayContext.NONE;
					} else {
						VanillaHandGrip.apply(hand, left);
						if (current.probe) KnifeRenderProbe.pose("afterGrip", hand);
						context = left ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
					}
					// The earlier value is saved, so a nested call puts back whatever state was
					// active before it.
					var previous = nativeRender.get();
					nativeRender.set(true);
					try {
						minecraft.m_91291_().m_269491_(minecraft.f_91074_, current.stack, context,
								left, hand, current.buffers, minecraft.f_91073_, modelLight, modelOverlay, 0);
					} finally {
						nativeRender.set(previous);
					}
				}
			});
		};
	}

	private static IFunctionalRenderer weapon(boolean left) {
		return weapon(left, false);
	}

	/**
	 * Pushes the pose and applies either the karambit grip or a profile grip, then draws the stack
	 * with a third-person context. The finally block pops the pose and clears the flag even if
	 * drawing throws.
	 */
	private static IFunctionalRenderer weapon(boolean left, boolean karambit) {
		return (pose, builder, state, light, overlay) -> {
			var current = frame.get();
			if (current == null) return;
			pose.m_85836_();
			try {
				nativeRender.set(true);
				if (karambit) KarambitKnifeGrip.apply(pose, current.stack);
				else {
					var grip = MeleeGripProfiles.get(current.stack);
					// Offsets are in sixteenths of a block, so the sword default y of -3 becomes
					// -0.1875. For the left hand, x, ry and rz are negated to mirror the grip.
					pose.m_85837_((left ? -grip.x() : grip.x()) / 16.0, grip.y() / 16.0, grip.z() / 16.0);
					// This is π/180 and converts the profile's degrees to radians; for example,
					// 180 becomes about 3.1416.
					var radian = 0.017453292F;
					pose.m_252781_(new Quaternionf().rotateXYZ(grip.rx() * radian, (left ? -grip.ry() : grip.ry()) * radian, (left ? -grip.rz() : grip.rz()) * radian));
					pose.m_85841_(grip.scale(), grip.scale(), grip.scale());
				}
				var mc = Minecraft.m_91087_();
				mc.m_91291_().m_269128_(current.stack,
						left ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
						light, overlay, pose, current.buffers, mc.f_91073_, 0);
			} finally {
				nativeRender.set(false);
				pose.m_85849_();
			}
		};
	}

	@Override
	public void doExtraTransforms(PoseStack pose, CustomBedrockModel model, ItemStack stack) {
		// Only for the knife style are the hand bones scaled before the superclass transforms run.
		// Their pre-scale state is probed first, so the capture shows the bones before scaling.
		if (MeleeStyles.id(stack).m_135815_().endsWith("/knife")) {
			if (isKnifeProbeFrame()) {
				KnifeRenderProbe.bone("beforeGuard", model.getNode("root"));
				KnifeRenderProbe.bone("beforeGuard", model.getNode("gun_and_righthand"));
				KnifeRenderProbe.bone("beforeGuard", model.getNode("righthand"));
			}
			KnifeHandScale.apply(model.getNode("righthand"));
			KnifeHandScale.apply(model.getNode("lefthand"));
		}
		super.doExtraTransforms(pose, model, stack);
	}

	@Override
	public void triggerAnimation(ItemStack stack, String name) {
		KnifeRenderProbe.trigger(stack, name);
		super.triggerAnimation(stack, name);
	}

	@Override
	public void renderFirstPerson(LocalPlayer player, ItemStack stack,
			net.minecraft.world.item.ItemDisplayContext context, PoseStack pose,
			MultiBufferSource buffers, int light, float partialTicks) {
		// The frame is set before the superclass call so the bone callbacks see it. It is removed
		// in finally so that an exception leaves no stale frame, which would make later renders
		// look like first person.
		frame.set(new Frame(stack, buffers, KnifeRenderProbe.begin(stack)));
		if (isKnifeProbeFrame()) KnifeRenderProbe.pose("firstPersonInput", pose);
		try {
			super.renderFirstPerson(player, stack, context, pose, buffers, light, partialTicks);
		} finally {
			frame.remove();
		}
	}

	/**
	 * Bypasses the bedrock model and draws the stack directly with the item renderer while
	 * nativeRender is raised.
	 */
	public void m_108829_(ItemStack stack, net.minecraft.world.item.ItemDisplayContext context,
			PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
		nativeRender.set(true);
		try {
			var mc = Minecraft.m_91087_();
			mc.m_91291_().m_269128_(stack, context, light, overlay, pose,
					buffers, mc.f_91073_, 0);
		} finally {
			nativeRender.set(false);
		}
	}

	/**
	 * The instance is created on first access to EXTENSION's renderer.
	 */
	private static final class Holder {
		private static final MappedMeleeRenderer INSTANCE = new MappedMeleeRenderer();
	}
}

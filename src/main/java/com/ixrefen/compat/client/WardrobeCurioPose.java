/*
 * Draws a Wardrobe curio by reading its model and texture out of the renderer through reflection,
 * then posing each part from the matching bone of the wearer's humanoid model. Reflection results
 * are cached per renderer class, and bound part lists per model instance. With Player Animator
 * bends active, body and limb parts bend with the animation, while a one-part body model rides
 * rigidly on the vanilla torso. render returns false when the parent isn't humanoid, the renderer
 * isn't a Wardrobe one, or the model has no parts.
 */
package com.ixrefen.compat.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.kosmx.playerAnim.core.impl.AnimationProcessor;
import dev.kosmx.playerAnim.core.util.Pair;
import dev.kosmx.playerAnim.impl.Helper;
import dev.kosmx.playerAnim.impl.IMutableModel;
import dev.kosmx.playerAnim.impl.animation.IBendHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.slf4j.LoggerFactory;

import top.theillusivec4.curios.api.client.ICurioRenderer;

/** Draws Wardrobe curio models posed from the wearer's humanoid model and Player Animator bends. */
public final class WardrobeCurioPose {
	private WardrobeCurioPose() {}

	private record Access(Field model, ResourceLocation texture) {}
	private record Part(ModelPart part, String bone, boolean rigid) {}

	/**
	 * Computed once per renderer class. Only classes in the Wardrobe renderer package are bound,
	 * and a failed lookup is logged once, then cached as empty.
	 */
	private static final ClassValue<Optional<Access>> ACCESS = new ClassValue<>() {
		@Override protected Optional<Access> computeValue(Class<?> type) {
			if (!type.getName().startsWith("net.mcreator.warbrode.client.renderer."))
				return Optional.empty();
			try {
				Field model = type.getDeclaredField("model");
				Field texture = type.getDeclaredField("TEXTURE");
				model.setAccessible(true);
				texture.setAccessible(true);
				return Optional.of(new Access(model, (ResourceLocation) texture.get(null)));
			} catch (ReflectiveOperationException e) {
				LoggerFactory.getLogger("afterfall_compat").warn("Cannot bind Wardrobe accessory {}", type.getName(), e);
				return Optional.empty();
			}
		}
	};

	/**
	 * Keyed weakly by model instance, so an entry goes away with its model.
	 */
	private static final Map<EntityModel<?>, List<Part>> PARTS = new WeakHashMap<>();

	private static List<Part> bind(EntityModel<?> model) {
		List<Part> parts = new ArrayList<>();
		// Only public ModelPart fields are bound, and each must map to a bone through
		// CurioPartPose.bone. An unknown one throws, out through computeIfAbsent and render.
		for (Field field : model.getClass().getFields()) {
			if (field.getType() != ModelPart.class) continue;
			String bone = CurioPartPose.bone(field.getName());
			if (bone == null) throw new IllegalArgumentException("Unknown Wardrobe joint " + field.getName());
			try {
				parts.add(new Part((ModelPart) field.get(model), bone, false));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		// A model made of a single body part is drawn rigidly on the vanilla torso instead of bending.
		if (parts.size() == 1 && parts.get(0).bone.equals("body"))
			parts.set(0, new Part(parts.get(0).part, "body", true));
		// Each non-head, non-rigid part is prepared for bending once, at bind time: body parts
		// toward DOWN and limbs toward UP.
		for (Part part : parts)
			if (!part.bone.equals("head") && !part.rigid)
				IBendHelper.INSTANCE.initBend(part.part, part.bone.equals("body")
						? Direction.DOWN : Direction.UP);
		// Returned unmodifiable because every later render of this model shares the same list.
		return List.copyOf(parts);
	}

	private static net.minecraft.client.model.geom.ModelPart source(
			net.minecraft.client.model.HumanoidModel<?> model, String bone) {
		return switch (bone) {
			case "head" -> model.f_102808_;
			case "body" -> model.f_102810_;
			case "rightArm" -> model.f_102811_;
			case "leftArm" -> model.f_102812_;
			case "rightLeg" -> model.f_102813_;
			case "leftLeg" -> model.f_102814_;
			default -> throw new IllegalArgumentException(bone);
		};
	}

	/**
	 * Sums the two bends component-wise, e.g. torso (0.1, 0.3) and body (0.0, 0.2) give (0.1,
	 * 0.5).
	 */
	private static Pair<Float, Float> torso(AnimationProcessor processor) {
		Pair<Float, Float> torso = processor.getBend("torso");
		Pair<Float, Float> body = processor.getBend("body");
		return new Pair<>(torso.getLeft() + body.getLeft(), torso.getRight() + body.getRight());
	}

	/** @param riderBend whether the vanilla body already encodes Player Animator bend. */
	public static boolean render(ICurioRenderer renderer, ItemStack stack, PoseStack pose,
			RenderLayerParent<?, ?> parent, MultiBufferSource buffers, int light, boolean riderBend) {
		if (!(parent.m_7200_() instanceof net.minecraft.client.model.HumanoidModel<?> vanilla))
			return false;
		Optional<Access> access = ACCESS.get(renderer.getClass());
		if (access.isEmpty())
			return false;
		EntityModel<?> model;
		try {
			// The model is an instance field read from this renderer, while TEXTURE was read once
			// as a static.
			model = (EntityModel<?>) access.get().model.get(renderer);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		List<Part> parts = PARTS.computeIfAbsent(model, WardrobeCurioPose::bind);
		if (parts.isEmpty()) return false;
		AnimationProcessor animation = null;
		// Bend data is used only when the humanoid model supplies an animation that is active and
		// bends are enabled. Otherwise animation stays null.
		if (vanilla instanceof IMutableModel mutable && mutable.getEmoteSupplier() != null)
			animation = (AnimationProcessor) mutable.getEmoteSupplier().get();
		if (animation != null && (!animation.isActive() || !Helper.isBendEnabled()))
			animation = null;
		VertexConsumer consumer = ItemRenderer.m_115184_(buffers,
				RenderType.m_110431_(access.get().texture), false, stack.m_41790_());
		for (Part renderable : parts) {
			ModelPart part = renderable.part;
			net.minecraft.client.model.geom.ModelPart original = source(vanilla, renderable.bone);
			// Each part first takes its pose from the vanilla bone it is bound to.
			CurioPartPose.copy(part, original, renderable.bone);
			// The pop in finally keeps the pose stack balanced even if bending or drawing throws.
			pose.m_85836_();
			try {
				// Body and legs get the body bend with its angle reversed.
				if (animation != null && riderBend && (renderable.bone.equals("body") || renderable.bone.endsWith("Leg"))) {
					Pair<Float, Float> body = animation.getBend("body");
					// For example, a body bend of (0.2, 0.4) rotates the stack by (0.2, -0.4).
					IBendHelper.rotateMatrixStack(pose, new Pair<>(body.getLeft(), -body.getRight()));
				}
				if (renderable.rigid) {
					// The vanilla part is applied to the stack first, so the torso bend acts on
					// top of the vanilla torso placement.
					original.m_104299_(pose);
					// A rigid part follows the combined torso and body bend as a whole.
					if (animation != null) IBendHelper.rotateMatrixStack(pose, torso(animation));
					part.m_233569_();
					part.f_104207_ = original.f_104207_;
				} else if (!renderable.bone.equals("head")) { // Heads are never bent.
					// With no animation the part is bent with null. The body part takes the
					// combined torso bend and each limb its own bend, looked up by bone name.
					IBendHelper.INSTANCE.bend(part, animation == null ? null
							: renderable.bone.equals("body") ? torso(animation) : animation.getBend(renderable.bone));
				}
				part.m_104306_(pose, consumer, light, OverlayTexture.f_118083_, 1, 1, 1, 1);
			} finally {
				pose.m_85849_();
			}
		}
		// Reports that the curio was drawn here.
		return true;
	}
}

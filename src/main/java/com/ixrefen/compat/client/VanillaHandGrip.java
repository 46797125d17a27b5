package com.ixrefen.compat.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Moves the pose into the hand-held item position, cancels the hand scale, then turns the
 * item half a revolution about a slightly tilted axis through its grip point.
 */
public final class VanillaHandGrip {
	private VanillaHandGrip() {}

	public static void apply(PoseStack stack, boolean leftHand) {
		stack.m_252880_(0.0F, 0.23F, 0.125F);
		stack.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
		stack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
		stack.m_252880_(((leftHand ? -1 : 1)) / 16.0F, 0.125F, -0.625F);
		// The scale is cancelled after the translations, so those offsets still follow the hand's
		// scale.
		RigidHandItem.apply(stack);
		stack.m_252781_(Axis.f_252529_.m_252977_(180.0F));
		// The axis (0, cos 10°, -sin 10°) has unit length: it is Y tilted 10° toward -Z.
		Quaternionf rotation = new Quaternionf().rotationAxis((float) Math.PI, 0, 0.9848077F, -0.17364818F);
		// Rotate about the grip point rather than the model origin.
		Vector3f pivot = new Vector3f(0, 0.25F, 0);
		// offset = pivot - R·pivot. Translating by it and then rotating leaves the pivot where it
		// was.
		Vector3f offset = new Vector3f(pivot).sub(rotation.transform(new Vector3f(pivot)));
		stack.m_252880_(offset.x, offset.y, offset.z);
		stack.m_252781_(rotation);
	}
}

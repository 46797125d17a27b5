package com.ixrefen.compat.client;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Vector3f;

/** Cancels the scale accumulated in the current pose matrix. */
public final class RigidHandItem {
	private RigidHandItem() {}

	public static void apply(PoseStack stack) {
		Vector3f scale = stack.m_85850_().m_252922_().getScale(new Vector3f());
		// Near-zero axes are skipped to avoid huge reciprocals. For example, a scale of 0.5 is
		// undone by scaling by 2.
		if (scale.x > 1.0e-5F && scale.y > 1.0e-5F && scale.z > 1.0e-5F)
			stack.m_85841_(1 / scale.x, 1 / scale.y, 1 / scale.z);
	}
}

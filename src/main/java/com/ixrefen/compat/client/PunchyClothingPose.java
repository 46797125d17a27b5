/*
 * Copies Punchy's explicit matrix and direct pose base from one model part onto another, either
 * one pair at a time or across seven humanoid part fields in copyModel. A static flag is set when
 * a Punchy call first fails to link. After that, copy does nothing and hasMatrix reports false.
 */
package com.ixrefen.compat.client;

import net.minecraft.client.model.HumanoidModel;

import org.joml.Matrix4f;
import org.slf4j.LoggerFactory;

import punchy.client.access.TransformablePart;

/** Mirrors Punchy part transforms between models and disables itself if Punchy's API no longer links. */
public final class PunchyClothingPose {
	/**
	 * Set on the first LinkageError from either method and never cleared, so one failure disables
	 * both.
	 */
	private static boolean broken;
	private PunchyClothingPose() {}

	public static void copy(Object source, Object target) {
		if (broken || source == target || !(target instanceof TransformablePart out))
			return;
		try {
			// A source without Punchy data leaves the target with neither matrix nor pose base,
			// rather than keeping stale values.
			if (!(source instanceof TransformablePart in)) {
				out.punchy$setExplicitTransform(null);
				out.punchy$clearDirectPoseBase();
				return;
			}
			Matrix4f inMatrix = in.punchy$getExplicitTransform();
			if (inMatrix == null) {
				out.punchy$setExplicitTransform(null);
			} else {
				Matrix4f outMatrix = out.punchy$getExplicitTransform();
				// The target's own matrix is reused to avoid a new allocation. A fresh one is made
				// when the target has none, or when both parts hold the same instance, so the two
				// parts never share one matrix.
				if (outMatrix == null || outMatrix == inMatrix)
					outMatrix = new Matrix4f();
				out.punchy$setExplicitTransform(outMatrix.set(inMatrix));
			}
			if (in.punchy$hasDirectPoseBase()) {
				out.punchy$setDirectPoseBase(in.punchy$getDirectPoseBaseX(), in.punchy$getDirectPoseBaseY(),
						in.punchy$getDirectPoseBaseZ(), in.punchy$getDirectPoseBaseXRot(),
						in.punchy$getDirectPoseBaseYRot(), in.punchy$getDirectPoseBaseZRot(),
						in.punchy$getDirectPoseBaseXScale(), in.punchy$getDirectPoseBaseYScale(),
						in.punchy$getDirectPoseBaseZScale());
			} else {
				out.punchy$clearDirectPoseBase();
			}
		} catch (LinkageError e) {
			broken = true;
			LoggerFactory.getLogger("Afterfall").warn("Punchy pose API changed; clothing pose mirroring disabled for this session", e);
		}
	}

	public static void copyModel(HumanoidModel<?> source, HumanoidModel<?> target) {
		copy(source.f_102808_, target.f_102808_);
		copy(source.f_102809_, target.f_102809_);
		copy(source.f_102810_, target.f_102810_);
		copy(source.f_102811_, target.f_102811_);
		copy(source.f_102812_, target.f_102812_);
		copy(source.f_102813_, target.f_102813_);
		copy(source.f_102814_, target.f_102814_);
	}

	/** True when the part currently carries a Punchy explicit transform. */
	public static boolean hasMatrix(Object part) {
		if (broken) return false;
		try {
			return part instanceof TransformablePart p && p.punchy$getExplicitTransform() != null;
		} catch (LinkageError e) {
			broken = true;
			return false;
		}
	}
}

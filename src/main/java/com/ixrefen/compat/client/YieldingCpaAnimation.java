/*
 * Wraps a Player Animator animation so that, while the yielding supplier returns true, it reports
 * inactive and passes transforms through unchanged, yet the wrapped animation keeps advancing.
 * Ticks are tied to an external clock, so any mix of tick and synchronizeTick calls within one
 * clock value advances the source once.
 */
package com.ixrefen.compat.client;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;

import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

/** Hides the source animation while yielding, but keeps ticking it once per clock value. */
public final class YieldingCpaAnimation implements IAnimation {
	private final IAnimation source;
	private final BooleanSupplier yielding;
	private final IntSupplier clock;
	/**
	 * Starts at Integer.MIN_VALUE, so the first call ticks unless the clock itself reports that
	 * value.
	 */
	private int lastTick = Integer.MIN_VALUE;

	public YieldingCpaAnimation(IAnimation source, BooleanSupplier yielding, IntSupplier clock) {
		this.source = source;
		this.yielding = yielding;
		this.clock = clock;
	}

	@Override public boolean isActive() { return !this.yielding.getAsBoolean() && this.source.isActive(); }
	@Override public void tick() { synchronizeTick(); }

	/** Ticks the source at most once for each distinct clock value. */
	public void synchronizeTick() {
		int time = this.clock.getAsInt();
		// For example, clock values 5, 5, 6 tick the source twice.
		if (time == this.lastTick) return;
		this.lastTick = time;
		// An inactive source is not advanced.
		if (this.source.isActive()) this.source.tick();
	}

	@Override public void setupAnim(float tickDelta) { if (!this.yielding.getAsBoolean()) this.source.setupAnim(tickDelta); }

	@Override public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value) {
		return this.yielding.getAsBoolean() ? value : this.source.get3DTransform(modelName, type, tickDelta, value);
	}

	/**
	 * While yielding, the first-person mode and configuration fall back to IAnimation's defaults
	 * instead of the source's.
	 */
	@Override public FirstPersonMode getFirstPersonMode(float tickDelta) {
		return this.yielding.getAsBoolean() ? IAnimation.super.getFirstPersonMode(tickDelta) : this.source.getFirstPersonMode(tickDelta);
	}

	@Override public FirstPersonConfiguration getFirstPersonConfiguration(float tickDelta) {
		return this.yielding.getAsBoolean() ? IAnimation.super.getFirstPersonConfiguration(tickDelta) : this.source.getFirstPersonConfiguration(tickDelta);
	}
}

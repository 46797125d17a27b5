package com.ixrefen.compat.client;

/** Redirects lookups of one carrier to its parent between begin and end. */
public final class PoseSource<T> {
	private T carrier;
	private T parent;
	public void begin(T carrier, T parent) { this.carrier = carrier; this.parent = parent; }
	/**
	 * Parts are matched by identity. A null parent leaves every part resolving to itself.
	 */
	public T resolve(T part) { return this.carrier == part && this.parent != null ? this.parent : part; }
	/**
	 * An end for a carrier other than the current one is ignored.
	 */
	public void end(T carrier) { if (this.carrier == carrier) { this.carrier = null; this.parent = null; } }
}

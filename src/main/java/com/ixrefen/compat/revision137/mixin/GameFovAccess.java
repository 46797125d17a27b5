/*
 * Exposes GameRenderer's method m_109141_ under the name afterfall137$getFov, callable by casting
 * a GameRenderer instance to this interface.
 */
package com.ixrefen.compat.revision137.mixin;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = GameRenderer.class, remap = false)
public interface GameFovAccess {
	@Invoker("m_109141_")
	double afterfall137$getFov(Camera camera, float partialTick, boolean useFovSetting);
}

// Stand-in for Minecraft's FontTexture: only the members this mod calls.
package net.minecraft.client.gui.font;

import net.minecraft.client.renderer.texture.AbstractTexture;

public class FontTexture extends AbstractTexture {
}

// Stand-in for Minecraft's BakedGlyph: only the members this mod calls.
package net.minecraft.client.gui.font.glyphs;

public class BakedGlyph {
}

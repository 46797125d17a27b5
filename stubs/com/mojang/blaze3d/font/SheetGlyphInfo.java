// Stand-in for Minecraft's SheetGlyphInfo: only the members this mod calls.
package com.mojang.blaze3d.font;

public interface SheetGlyphInfo {
}

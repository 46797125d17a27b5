/*
 * Draws ParCool skill tree action icons as notebook nodes. Two redirects catch the first and third
 * m_280159_ sprite calls in m_87963_ (ordinals 0 and 2), and the second call is left alone. Both
 * go to afterfall$node, which ignores the sprite and z. It asks the enclosing SkillTreeWidget,
 * through ParkourTreeAccess, whether the entry is unlocked and whether it is the selected skill,
 * then draws the node and its fill.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.NotebookTheme;
import com.alrex.parcool.client.gui.components.SkillTreeWidget;
import com.alrex.parcool.common.skilltree.SkillTree;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "com.alrex.parcool.client.gui.components.SkillTreeWidget$SkillTreeActionIcon",
        remap = false)
public abstract class ParkourNodeNotebookMixin {

    /**
     * The skill this icon stands for; below it is compared by identity with the widget's selected
     * skill.
     */
    @Shadow @Final private SkillTree.Entry<?> entry;

    /**
     * The alias lets this shadow bind to the synthetic this$0 reference that the inner class holds
     * to its outer SkillTreeWidget.
     */
    @Shadow(aliases = "this$0") @Final private SkillTreeWidget widget;

    /**
     * Draws a notebook node with an inner fill, colored by unlock state, in
     * place of the icon's background sprite.
     */
    @Redirect(method = "m_87963_", require = 1,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;"
                    + "m_280159_(IIIIILnet/minecraft/client/renderer/texture/TextureAtlasSprite;)V",
                    ordinal = 0))
    private void afterfall$node(GuiGraphics graphics, int x, int y, int z, int width, int height,
                                TextureAtlasSprite sprite) {
        // The Parkourability comes from the widget's private parkourability field through the
        // ParkourTreeAccess accessor.
        boolean unlocked = entry.isUnlocked(((ParkourTreeAccess) widget).afterfall$ability());
        boolean selected = widget.getSelectedSkill() == entry;
        // unlocked is passed for two of the flags, so both follow the same state.
        NotebookTheme.node(graphics, x, y, width, unlocked, selected, unlocked);
        // The fill is inset by 4 on every side: an icon 24 wide at x = 10 gets a fill from x 14 to
        // 30.
        graphics.m_280509_(x + 4, y + 4, x + width - 4, y + height - 4,
                unlocked ? 0xFF8C793D : 0xFF60756A);
    }

    @Redirect(method = "m_87963_", require = 1,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;"
                    + "m_280159_(IIIIILnet/minecraft/client/renderer/texture/TextureAtlasSprite;)V",
                    ordinal = 2))
    private void afterfall$unavailable(GuiGraphics graphics, int x, int y, int z, int width, int height,
                                       TextureAtlasSprite sprite) {
        // Delegating makes the ordinal 2 sprite call draw exactly like ordinal 0, from unlock
        // state rather than from the sprite passed in.
        afterfall$node(graphics, x, y, z, width, height, sprite);
    }
}

/*
 * Recolors the lines of ParCool's SkillTreeWidget$ConnectivityWidget by swapping three int
 * constants in its m_88315_ for fixed replacement values.
 */
package com.ixrefen.compat.notebook.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(targets = "com.alrex.parcool.client.gui.components.SkillTreeWidget$ConnectivityWidget", remap = false)
public abstract class ParkourLineNotebookMixin {

    /**
     * Every match of -1118482 is replaced, and require = 1 fails application unless at least one
     * is found.
     */
    @ModifyConstant(method = "m_88315_", constant = @Constant(intValue = -1118482), require = 1)
    private int afterfall$learned(int original) {
        return 0xFF405C6B;
    }

    @ModifyConstant(method = "m_88315_", constant = @Constant(intValue = -1435011209), require = 1)
    private int afterfall$locked(int original) {
        return 0xFF89978B;
    }

    /**
     * require = 4 demands at least four occurrences of -16777216 in m_88315_, so the mixin fails
     * to apply if the method holds fewer.
     */
    @ModifyConstant(method = "m_88315_", constant = @Constant(intValue = -16777216), require = 4)
    private int afterfall$outline(int original) {
        return 0xFFB4BBAB;
    }
}

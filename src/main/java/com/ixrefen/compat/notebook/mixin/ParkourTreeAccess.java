/*
 * Exposes SkillTreeWidget's parkourability field as afterfall$ability(), which
 * ParkourNodeNotebookMixin reads to test whether a skill entry is unlocked.
 */
package com.ixrefen.compat.notebook.mixin;

import com.alrex.parcool.client.gui.components.SkillTreeWidget;
import com.alrex.parcool.common.Parkourability;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = SkillTreeWidget.class, remap = false)
public interface ParkourTreeAccess {
    @Accessor("parkourability")
    Parkourability afterfall$ability();
}

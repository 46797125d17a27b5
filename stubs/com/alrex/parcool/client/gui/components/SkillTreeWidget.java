// Stand-in for ParCool's skill tree widget: its parkourability and selected skill.
package com.alrex.parcool.client.gui.components;

import com.alrex.parcool.common.Parkourability;
import com.alrex.parcool.common.skilltree.SkillTree;
import com.ixrefen.compat.notebook.mixin.ParkourTreeAccess;

public class SkillTreeWidget implements ParkourTreeAccess {
    private Parkourability parkourability;
    private SkillTree.Entry<?> selectedSkill;

    @Override public Parkourability afterfall$ability() { return parkourability; }

    public SkillTree.Entry<?> getSelectedSkill() { return selectedSkill; }
}

// Stand-in for ParCool's skill tree widget: its parkourability and selected skill.
package com.alrex.parcool.client.gui.components;

import com.alrex.parcool.common.Parkourability;
import com.alrex.parcool.common.skilltree.SkillTree;
import com.ixrefen.compat.notebook.mixin.ParkourTreeAccess;

public class SkillTreeWidget implements ParkourTreeAccess {
    private final Parkourability parkourability;
    private SkillTree.Entry<?> selectedSkill;

    public SkillTreeWidget(Parkourability parkourability) { this.parkourability = parkourability; }

    @Override public Parkourability afterfall$ability() { return parkourability; }

    public SkillTree.Entry<?> getSelectedSkill() { return selectedSkill; }

    public void setSelectedSkill(SkillTree.Entry<?> selectedSkill) { this.selectedSkill = selectedSkill; }
}

// Stand-in for ParCool's skill tree screen: its parkourability and trees.
package com.alrex.parcool.client.gui.screen;

import com.alrex.parcool.common.Parkourability;
import com.alrex.parcool.common.skilltree.SkillTree;
import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ParCoolSkillTreeScreen extends Screen {
    private final Parkourability parkourability;

    /**
     * The skill tree list and the settings flag are dropped here, while ParCool's screen builds
     * its view from its trees.
     */
    public ParCoolSkillTreeScreen(Parkourability parkourability, List<SkillTree> skillTrees, boolean fromSettings) {
        super(Component.m_237113_(""));
        this.parkourability = parkourability;
    }
}

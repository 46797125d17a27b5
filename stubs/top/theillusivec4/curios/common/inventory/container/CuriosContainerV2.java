// Stand-in for Curios' CuriosContainerV2: the curios menu, usable while its player is alive.
package top.theillusivec4.curios.common.inventory.container;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class CuriosContainerV2 extends AbstractContainerMenu {
    public CuriosContainerV2(int containerId) { super(containerId); }

    @Override
    public boolean m_6875_(Player player) { return player.m_6084_(); }
}

// Stand-in for Better Combat's attack helper: dual wielding means two one-handed weapons.
package net.bettercombat.logic;

import net.bettercombat.api.WeaponAttributes;
import net.minecraft.world.entity.player.Player;

public final class PlayerAttackHelper {
    public static boolean isDualWielding(Player player) {
        WeaponAttributes main = WeaponRegistry.getAttributes(player.m_21205_());
        WeaponAttributes off = WeaponRegistry.getAttributes(player.m_21206_());
        return main != null && off != null && !main.isTwoHanded() && !off.isTwoHanded();
    }
}

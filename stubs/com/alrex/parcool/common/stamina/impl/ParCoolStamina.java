// Stand-in for ParCool's default stamina.
package com.alrex.parcool.common.stamina.impl;

import com.alrex.parcool.api.stamina.AbstractLocalStamina;
import net.minecraft.world.entity.player.Player;

public class ParCoolStamina extends AbstractLocalStamina {
    public ParCoolStamina(Player owner) { super(owner); }
}

// Stand-in for LR Tactical's attack key mappings.
package me.xjqsh.lrtactical.client.input;

import net.minecraft.client.KeyMapping;

public class AttackKeys {
    public static final KeyMapping SPECIAL_ATTACK = new KeyMapping("key.lrtactical.special_attack", 82, "key.category.lrtactical");
}

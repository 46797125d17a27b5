// Stand-in for TaCZ's AimKey: the aim key mapping.
package com.tacz.guns.client.input;

import net.minecraft.client.KeyMapping;

public class AimKey {
    public static final KeyMapping AIM_KEY = new KeyMapping("key.tacz.aim.desc", 1, "key.category.tacz");
}

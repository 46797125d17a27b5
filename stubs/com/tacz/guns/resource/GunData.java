// Stand-in for TaCZ's gun data: the ammo id and magazine size of a gun.
package com.tacz.guns.resource;

import net.minecraft.resources.ResourceLocation;

public class GunData {
    private ResourceLocation ammoId;
    private int ammoAmount;

    public ResourceLocation getAmmoId() { return ammoId; }

    public int getAmmoAmount() { return ammoAmount; }
}

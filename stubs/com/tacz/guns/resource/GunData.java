// Stand-in for TaCZ's gun data: the ammo id and magazine size of a gun.
package com.tacz.guns.resource;

import net.minecraft.resources.ResourceLocation;

public class GunData {
    private final ResourceLocation ammoId;
    private final int ammoAmount;

    public GunData(ResourceLocation ammoId, int ammoAmount) {
        this.ammoId = ammoId;
        this.ammoAmount = ammoAmount;
    }

    public ResourceLocation getAmmoId() { return ammoId; }

    public int getAmmoAmount() { return ammoAmount; }
}

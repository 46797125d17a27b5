// Stand-in for TaCZ's common gun index: holds the gun data of one gun id.
package com.tacz.guns.resource;

public class CommonGunIndex {
    private final GunData gunData;

    public CommonGunIndex(GunData gunData) { this.gunData = gunData; }

    public GunData getGunData() { return gunData; }
}

// Stand-in for TaCZ's common gun index: holds the gun data of one gun id.
package com.tacz.guns.resource;

public class CommonGunIndex {
    private GunData gunData;

    public GunData getGunData() { return gunData; }
}

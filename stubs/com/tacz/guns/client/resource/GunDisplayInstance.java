// Stand-in for TaCZ's GunDisplayInstance (only named in a mixin signature).
package com.tacz.guns.client.resource;

public class GunDisplayInstance {
}

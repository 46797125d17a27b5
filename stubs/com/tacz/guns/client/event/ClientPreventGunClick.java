// Stand-in for TaCZ's ClientPreventGunClick (a mixin target only).
package com.tacz.guns.client.event;

public class ClientPreventGunClick {
}

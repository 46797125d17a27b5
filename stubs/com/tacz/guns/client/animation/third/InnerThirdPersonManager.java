// Stand-in for TaCZ's third-person gun pose manager (a mixin target only).
package com.tacz.guns.client.animation.third;

public class InnerThirdPersonManager {
}

// Stand-in for TaCZ's HitboxHelper (a mixin target only).
package com.tacz.guns.util;

public final class HitboxHelper {
}

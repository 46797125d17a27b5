// Stand-in for TaCZ's EntityUtil (a mixin target only).
package com.tacz.guns.util;

public final class EntityUtil {
}

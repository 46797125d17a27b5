// Stand-in for TaCZ's FireMode: only the constant this mod uses.
package com.tacz.guns.api.item.gun;

public enum FireMode {
    AUTO
}

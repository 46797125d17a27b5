// Stand-in for tacz_sewv's TankSpawner: mixin target with its TankFaction enum.
package com.neoalive.tacz_sewv.spawn;

public class TankSpawner {
    public enum TankFaction {
        RU,
        US
    }
}

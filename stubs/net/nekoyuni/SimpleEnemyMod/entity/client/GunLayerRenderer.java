// Stand-in for Simple Enemy Mod's GunLayerRenderer: exists only as a mixin target.
package net.nekoyuni.SimpleEnemyMod.entity.client;

public class GunLayerRenderer {
}

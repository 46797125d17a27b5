// Stand-in for Simple Enemy Mod's USunitModel: exists only as a mixin target.
package net.nekoyuni.SimpleEnemyMod.entity.client.us_unit;

public class USunitModel {
}

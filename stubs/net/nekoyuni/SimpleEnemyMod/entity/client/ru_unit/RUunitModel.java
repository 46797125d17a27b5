// Stand-in for Simple Enemy Mod's RUunitModel: exists only as a mixin target.
package net.nekoyuni.SimpleEnemyMod.entity.client.ru_unit;

public class RUunitModel {
}

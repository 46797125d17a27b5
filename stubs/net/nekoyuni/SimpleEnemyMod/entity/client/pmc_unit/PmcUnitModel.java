// Stand-in for Simple Enemy Mod's PmcUnitModel: exists only as a mixin target.
package net.nekoyuni.SimpleEnemyMod.entity.client.pmc_unit;

public class PmcUnitModel {
}

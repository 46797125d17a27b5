// Stand-in for Simple Enemy Mod's RUunitEntity: a unit type the mod checks with instanceof.
package net.nekoyuni.SimpleEnemyMod.entity.unit;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class RUunitEntity extends AbstractUnit {
    public RUunitEntity(EntityType<? extends AbstractUnit> type, Level level) { super(type, level); }
}

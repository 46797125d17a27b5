// Stand-in for Simple Enemy Mod's PmcUnitEntity: a unit with an optional owner.
package net.nekoyuni.SimpleEnemyMod.entity.unit;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import java.util.UUID;

public class PmcUnitEntity extends AbstractUnit {
    private UUID ownerUUID;

    public PmcUnitEntity(EntityType<? extends AbstractUnit> type, Level level) { super(type, level); }

    public UUID getOwnerUUID() { return ownerUUID; }

    public void setOwnerUUID(UUID ownerUUID) { this.ownerUUID = ownerUUID; }
}

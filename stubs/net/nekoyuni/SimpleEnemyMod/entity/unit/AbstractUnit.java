// Stand-in for Simple Enemy Mod's AbstractUnit: only the members this mod calls or shadows.
package net.nekoyuni.SimpleEnemyMod.entity.unit;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractUnit extends Monster {
    protected static final EntityDataAccessor<Integer> DATA_VARIANT_ID = SynchedEntityData.defineId(AbstractUnit.class);
    public final AnimationState hurtAnimationState = new AnimationState();
    private int variant;
    private final ItemStack[] inventory = new ItemStack[EquipmentSlot.values().length];

    protected AbstractUnit(EntityType<? extends AbstractUnit> type, Level level) {
        super(type, level);
        m_20088_().define(DATA_VARIANT_ID, 0);
        java.util.Arrays.fill(inventory, ItemStack.f_41583_);
    }

    public int getVariant() { return variant; }

    /** Role goals are added by the concrete unit; the base unit has none. */
    public void setupRoleGoals() {
    }

    /** Copies every equipment slot into the unit's own inventory. */
    public void syncEquipmentToInventory() {
        for (EquipmentSlot slot : EquipmentSlot.values()) inventory[slot.ordinal()] = m_6844_(slot).m_41777_();
    }
}

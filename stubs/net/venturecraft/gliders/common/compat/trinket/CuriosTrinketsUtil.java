// Stand-in for VC Gliders' glider lookup: the glider worn in the chest slot, if any.
package net.venturecraft.gliders.common.compat.trinket;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.venturecraft.gliders.common.item.GliderItem;

public class CuriosTrinketsUtil {
    private static final CuriosTrinketsUtil INSTANCE = new CuriosTrinketsUtil();

    public static CuriosTrinketsUtil getInstance() { return INSTANCE; }

    public ItemStack getFirstFoundGlider(LivingEntity entity) {
        ItemStack chest = entity.m_6844_(EquipmentSlot.CHEST);
        return chest.m_41720_() instanceof GliderItem ? chest : ItemStack.f_41583_;
    }
}

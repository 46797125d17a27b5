// Stand-in for LR Tactical's melee carrier item: id in the stack tag, timing from the melee index.
package me.xjqsh.lrtactical.item;

import com.tacz.guns.api.item.IAnimationItem;
import java.util.ArrayList;
import java.util.List;
import me.xjqsh.lrtactical.api.item.IMeleeWeapon;
import me.xjqsh.lrtactical.api.melee.MeleeAction;
import me.xjqsh.lrtactical.item.index.MeleeIndex;
import me.xjqsh.lrtactical.item.melee.CombatData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Carrier item keeping its melee id in the stack's MeleeId tag; draw, put-away, cooldown and delay
 * fall back to 0 and movement to null when no index data is found, the combo argument is ignored,
 * collectTargets returns a new empty list and attack does nothing.
 */
public class MeleeItem extends Item implements IMeleeWeapon, IAnimationItem {
    public MeleeItem(Item.Properties properties) { super(properties); }

    /** The stack's own melee weapon names the index, so items that hand their timing here get theirs. */
    private CombatData data(ItemStack stack) {
        IMeleeWeapon weapon = IMeleeWeapon.of(stack);
        return weapon == null ? null : weapon.getMeleeIndex(stack).map(MeleeIndex::getData).orElse(null);
    }

    @Override public ResourceLocation getId(ItemStack stack) {
        String id = stack.m_41783_() == null ? "" : stack.m_41783_().m_128461_("MeleeId");
        return id.isEmpty() ? null : new ResourceLocation(id);
    }

    @Override public ResourceLocation getDisplayId(ItemStack stack) { return getId(stack); }

    @Override public void setId(ItemStack stack, ResourceLocation id) {
        stack.m_41784_().m_128359_("MeleeId", String.valueOf(id));
    }

    @Override public boolean isSame(ItemStack stack, ItemStack other) {
        return stack.m_41720_() == other.m_41720_() && java.util.Objects.equals(getId(stack), getId(other));
    }

    @Override public int getDrawTime(ItemStack stack) {
        CombatData data = data(stack);
        return data == null ? 0 : data.getDrawTime();
    }

    @Override public int getPutAwayTime(ItemStack stack) {
        CombatData data = data(stack);
        return data == null ? 0 : data.getPutAwayTime();
    }

    @Override public int getAttackCoolDown(ItemStack stack, MeleeAction action, int combo) {
        CombatData data = data(stack);
        return data == null ? 0 : data.getCoolDown(action);
    }

    @Override public int getAttackDelay(Player player, ItemStack stack, MeleeAction action, int combo) {
        CombatData data = data(stack);
        return data == null ? 0 : data.getDelay(action);
    }

    @Override public CombatData.MeleeMovement getAttackMovement(Player player, ItemStack stack, MeleeAction action) {
        CombatData data = data(stack);
        return data == null ? null : data.getMovement(action);
    }

    @Override public List<Entity> collectTargets(Player player, ItemStack stack, MeleeAction action, Vec3 start, Vec3 end) {
        return new ArrayList<>();
    }

    @Override public void attack(Player player, ItemStack stack, MeleeAction action, List<Entity> targets, int combo) {
    }
}

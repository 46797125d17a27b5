// Stand-in for LR Tactical's IMeleeWeapon: melee items, their id, index and attack timing.
package me.xjqsh.lrtactical.api.item;

import java.util.List;
import java.util.Optional;
import me.xjqsh.lrtactical.api.melee.MeleeAction;
import me.xjqsh.lrtactical.item.index.MeleeIndex;
import me.xjqsh.lrtactical.item.melee.CombatData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * of returns the stack's item when it implements this interface, else null, including for a null
 * stack; getMeleeIndex looks up by getId.
 */
public interface IMeleeWeapon {
    static IMeleeWeapon of(ItemStack stack) {
        return stack != null && stack.m_41720_() instanceof IMeleeWeapon weapon ? weapon : null;
    }

    ResourceLocation getId(ItemStack stack);

    void setId(ItemStack stack, ResourceLocation id);

    default Optional<MeleeIndex> getMeleeIndex(ItemStack stack) {
        return MeleeIndex.get(getId(stack));
    }

    int getAttackCoolDown(ItemStack stack, MeleeAction action, int combo);

    int getAttackDelay(Player player, ItemStack stack, MeleeAction action, int combo);

    CombatData.MeleeMovement getAttackMovement(Player player, ItemStack stack, MeleeAction action);

    List<Entity> collectTargets(Player player, ItemStack stack, MeleeAction action, Vec3 start, Vec3 end);

    void attack(Player player, ItemStack stack, MeleeAction action, List<Entity> targets, int combo);
}

/*
 * Makes the listed melee item classes act as IMeleeWeapon and IAnimationItem. Their id comes from
 * MeleeStyles.id on the stack. Draw and put-away times, cooldown, delay, movement, target
 * collection and the attack itself are all forwarded to the single MeleeDelegate.INSTANCE, so
 * every listed item follows that one delegate. The class holds no fields, and because it is
 * @Pseudo, item classes that are absent at runtime are skipped.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.MeleeDelegate;
import com.ixrefen.compat.MeleeStyles;
import com.tacz.guns.api.item.IAnimationItem;

import java.util.List;

import me.xjqsh.lrtactical.api.item.IMeleeWeapon;
import me.xjqsh.lrtactical.api.melee.MeleeAction;
import me.xjqsh.lrtactical.item.melee.CombatData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(targets = {
    "net.mcreator.survivalinstinct.item.AluminiumSwordItem",
    "net.mcreator.survivalinstinct.item.BAseballBatWithNailsSwordItem",
    "net.mcreator.survivalinstinct.item.BaseballBatSwordItem",
    "net.mcreator.survivalinstinct.item.BrokenBottleSwordItem",
    "net.mcreator.survivalinstinct.item.ElectricBatonSwordItem",
    "net.mcreator.survivalinstinct.item.ElectricGuitarGreataxeItem",
    "net.mcreator.survivalinstinct.item.GlaiveWithMacheteItem",
    "net.mcreator.survivalinstinct.item.GreataxeStopSignItem",
    "net.mcreator.survivalinstinct.item.HuntKnifeItem",
    "net.mcreator.survivalinstinct.item.KatanaItem",
    "net.mcreator.survivalinstinct.item.KitchenKnifeItem",
    "net.mcreator.survivalinstinct.item.LanceWitScrewdriverItem",
    "net.mcreator.survivalinstinct.item.LanceWithBrokenBottleItem",
    "net.mcreator.survivalinstinct.item.LanceWithKnifeItem",
    "net.mcreator.survivalinstinct.item.LeverMaceItem",
    "net.mcreator.survivalinstinct.item.MacheteItem",
    "net.mcreator.survivalinstinct.item.MetalBaseballbatHammerItem",
    "net.mcreator.survivalinstinct.item.PlankSwordItem",
    "net.mcreator.survivalinstinct.item.PlankWithNailsSwordItem",
    "net.mcreator.survivalinstinct.item.PoliceBatonMaceItem",
    "net.mcreator.survivalinstinct.item.SawAxeItem",
    "net.mcreator.survivalinstinct.item.SteelliumPipeMaceItem",
    "net.mcreator.survivalinstinct.item.SteelliumSwordItem",
    "net.mcreator.survivalinstinct.item.TacticalKnifeItem",
    "net.mcreator.infectious.item.BaseballBatItem",
    "net.mcreator.infectious.item.BaseballBatWithNailsItem",
    "net.mcreator.infectious.item.BatonItem"
}, remap = false)
public abstract class MappedMeleeItemMixin implements IMeleeWeapon, IAnimationItem {

    // Returns the same value as getDisplayId, so the logical id and the shown id cannot differ.
    @Override
    public ResourceLocation getId(ItemStack stack) { return MeleeStyles.id(stack); }

    public ResourceLocation getDisplayId(ItemStack stack) { return MeleeStyles.id(stack); }

    // Left empty: the id is recomputed from the stack on every call, so the value passed in has no
    // effect.
    @Override
    public void setId(ItemStack stack, ResourceLocation id) { }

    // Compares the values returned by m_41720_ by reference. Two stacks count as the same when
    // those values are the identical object, whatever else the stacks hold.
    public boolean isSame(ItemStack a, ItemStack b) { return a.m_41720_() == b.m_41720_(); }

    // The draw and put-away times come from the shared delegate, so the same logic serves every
    // listed item class.
    public int getDrawTime(ItemStack stack) { return MeleeDelegate.INSTANCE.getDrawTime(stack); }

    public int getPutAwayTime(ItemStack stack) { return MeleeDelegate.INSTANCE.getPutAwayTime(stack); }

    @Override
    public int getAttackCoolDown(ItemStack stack, MeleeAction action, int combo) {
        return MeleeDelegate.INSTANCE.getAttackCoolDown(stack, action, combo);
    }

    @Override
    public int getAttackDelay(Player player, ItemStack stack, MeleeAction action, int combo) {
        return MeleeDelegate.INSTANCE.getAttackDelay(player, stack, action, combo);
    }

    public CombatData.MeleeMovement getAttackMovement(Player player, ItemStack stack, MeleeAction action) {
        return MeleeDelegate.INSTANCE.getAttackMovement(player, stack, action);
    }

    // The start and end points are passed through unchanged, and the delegate alone picks which
    // entities are returned.
    public List<Entity> collectTargets(Player player, ItemStack stack, MeleeAction action, Vec3 start, Vec3 end) {
        return MeleeDelegate.INSTANCE.collectTargets(player, stack, action, start, end);
    }

    // Performs the attack on the given targets entirely through the delegate; this class keeps no
    // combat state between calls.
    public void attack(Player player, ItemStack stack, MeleeAction action, List<Entity> targets, int combo) {
        MeleeDelegate.INSTANCE.attack(player, stack, action, targets, combo);
    }
}

/*
 * Checks that a vanilla sword id registered as AnimatedVanillaSwordItem takes its draw, put-away,
 * cool-down and delay times from the lrtactical MeleeIndex registered under afterfall:melee/sword.
 * It also checks that MeleeStyles.category picks a style from the first keyword it finds in an
 * item id.
 */
package com.ixrefen.compat;

import static org.junit.jupiter.api.Assertions.*;

import me.xjqsh.lrtactical.api.item.IMeleeWeapon;
import me.xjqsh.lrtactical.api.melee.MeleeAction;
import me.xjqsh.lrtactical.item.index.MeleeIndex;
import me.xjqsh.lrtactical.item.melee.CombatData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import org.junit.jupiter.api.Test;

class MeleeJobsTest {
    @Test
    void vanillaSwordsAreLrTacticalMeleeTimedByTheirStyle() {
        // The iron sword id is bound to AnimatedVanillaSwordItem before the stack is built, so the
        // stack's item can be cast to that class below.
        new RegisterEvent(ForgeRegistries.Keys.ITEMS).register(ForgeRegistries.Keys.ITEMS, new ResourceLocation("minecraft:iron_sword"),
                () -> new AnimatedVanillaSwordItem(null, 3, -2.4F, new Item.Properties()));
        ItemStack sword = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft:iron_sword")));
        // Every number is distinct so each getter can be traced: draw 7 and put-away 4 come from
        // the CombatData, and cool-down 12 and delay 3 come from the first action.
        CombatData timing = new CombatData(7, 4);
        timing.setAction(MeleeAction.values()[0], 12, 3, new CombatData.MeleeMovement(1.5F));
        MeleeIndex.register(new MeleeIndex(new ResourceLocation("afterfall", "melee/sword"), timing));
        IMeleeWeapon weapon = IMeleeWeapon.of(sword);
        assertEquals(new ResourceLocation("afterfall", "melee/sword"), weapon.getId(sword));
        assertTrue(MeleeStyles.mapped(sword));
        assertEquals(7, ((AnimatedVanillaSwordItem) sword.m_41720_()).getDrawTime(sword));
        assertEquals(4, ((AnimatedVanillaSwordItem) sword.m_41720_()).getPutAwayTime(sword));
        assertEquals(12, weapon.getAttackCoolDown(sword, MeleeAction.values()[0], 0));
        assertEquals(3, weapon.getAttackDelay(null, sword, MeleeAction.values()[0], 0));
        assertFalse(MeleeStyles.mapped(ItemStack.f_41583_));
    }

    @Test
    void styleCategoriesFollowTheFirstMatchingKeyword() {
        // Traces of first-match order: the cs2_wt namespace is excluded outright, steel_knife_axe
        // reads as knife rather than axe, and baseball_bat_sword reads as heavy despite containing
        // sword. With true, war_glaive becomes sword and a plain stick becomes axe.
        assertEquals("excluded", MeleeStyles.category("cs2_wt:knife", false));
        assertEquals("knife", MeleeStyles.category("mymod:steel_knife_axe", false));
        assertEquals("sword", MeleeStyles.category("mymod:war_glaive", true));
        assertEquals("axe", MeleeStyles.category("mymod:stick", true));
        assertEquals("heavy", MeleeStyles.category("survival_instinct:baseball_bat_sword", false));
        assertEquals("sword", MeleeStyles.category("mymod:katana", false));
        assertEquals("fist", MeleeStyles.category("mymod:brass_gauntlet", false));
    }
}

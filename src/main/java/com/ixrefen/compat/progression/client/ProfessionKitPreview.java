/*
 * Builds a client-side copy of the local player's profile for showing a profession's kit. It takes
 * skin parts and main arm from the local player. Its dress method equips a set of items, sorting
 * armor into its slots and picking main and off hand from the rest. hold then swaps a single item
 * into the main hand.
 */
package com.ixrefen.compat.progression.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.TieredItem;

final class ProfessionKitPreview extends RemotePlayer implements ProfessionPreview {
    private final LocalPlayer original;

    ProfessionKitPreview(ClientLevel level, LocalPlayer original) {
        super(level, original.m_36316_());
        this.original = original;
    }

    @Override public boolean m_36170_(PlayerModelPart part) {
        // With no local player to copy from, the base class answer is used.
        return original == null ? super.m_36170_(part) : original.m_36170_(part);
    }

    @Override public HumanoidArm m_5737_() {
        return original == null ? super.m_5737_() : original.m_5737_();
    }

    void dress(ItemStack[] items) {
        // Each slot is emptied first so no item from an earlier kit stays on.
        for (EquipmentSlot slot : EquipmentSlot.values()) m_8061_(slot, ItemStack.f_41583_);
        ItemStack main = ItemStack.f_41583_;
        ItemStack off = ItemStack.f_41583_;
        // Armor goes to its own slot, and the first other item becomes the main hand. A later
        // tiered item or projectile weapon pushes a non-tool main item to the off hand; otherwise
        // the next item fills an empty off hand, and anything beyond that is dropped. Example:
        // bread, sword, shield gives sword in main, bread in off hand, and the shield is dropped.
        for (var item : items) {
            EquipmentSlot slot = LivingEntity.m_147233_(item);
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR) m_8061_(slot, item.m_41777_());
            else if (main.m_41619_()) main = item;
            else if (isTool(item) && !isTool(main)) {
                off = main;
                main = item;
            }
            else if (off.m_41619_()) off = item;
        }
        m_8061_(EquipmentSlot.MAINHAND, main.m_41777_());
        m_8061_(EquipmentSlot.OFFHAND, off.m_41777_());
    }

    private static boolean isTool(ItemStack item) {
        return item.m_41720_() instanceof TieredItem
                || item.m_41720_() instanceof ProjectileWeaponItem;
    }

    void hold(ItemStack item) {
        // If the m_21206_ stack has the same item as the new one, the off hand is first set from
        // the m_21205_ stack, then the main hand is replaced.
        if (m_21206_().m_41720_() == item.m_41720_())
            m_8061_(EquipmentSlot.OFFHAND, m_21205_().m_41777_());
        m_8061_(EquipmentSlot.MAINHAND, item.m_41777_());
    }
}

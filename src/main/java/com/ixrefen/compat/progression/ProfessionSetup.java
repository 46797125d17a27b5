/*
 * Hands each player their profession's starter kit once. grant checks that the expected profession
 * is the one stored in StatsData and that a guard flag inside the "PlayerPersisted" tag is unset.
 * It then builds stacks from Profession.kit(), sets the flag, gives or drops the items and sends a
 * chat message. stack() turns one kit entry into an ItemStack, adding the NBT that gun and ammo
 * items need.
 */
package com.ixrefen.compat.progression;

import java.util.ArrayList;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class ProfessionSetup {
    private ProfessionSetup() { }
    private static final String KIT = "afterfall_profession_kit_given";
    private static final String PERSISTED = "PlayerPersisted";


    /**
     * An unregistered id gives the empty stack. A gun gets its variant as GunId, semi-auto fire,
     * zero loaded ammo and no round in the barrel, and ammo gets its variant as AmmoId.
     */
    public static ItemStack stack(Profession.KitItem entry) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(entry.id()));
        if (item == null) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(item, entry.count());
        if (entry.id().equals("tacz:modern_kinetic_gun")) {
            CompoundTag tag = stack.m_41784_();
            tag.m_128359_("GunId", entry.variant());
            tag.m_128359_("GunFireMode", "SEMI");
            tag.m_128405_("GunCurrentAmmoCount", 0);
            tag.m_128379_("HasBulletInBarrel", false);
        } else if (entry.id().equals("tacz:ammo")) {
            stack.m_41784_().m_128359_("AmmoId", entry.variant());
        }
        return stack;
    }

    private static Profession selected(ServerPlayer player) {
        // Returns null when the player is absent or not ready, so grant does nothing for them.
        if (player == null || !StatsService.ready(player)) return null;
        MinecraftServer server = player.m_284548_().m_7654_();
        return StatsData.get(server.m_129783_()).entry(player.m_20148_()).profile.profession();
    }

    public static void grant(ServerPlayer player, String expectedProfessionId) {
        Profession profession = Profession.byId(expectedProfessionId);
        // A request for a profession the player no longer has selected is ignored.
        if (profession == null || selected(player) != profession) return;
        CompoundTag live = player.getPersistentData();
        CompoundTag persisted = live.m_128469_(PERSISTED);
        if (persisted.m_128471_(KIT)) return;

        ArrayList<ItemStack> preparedStacks = new ArrayList<>();
        for (Profession.KitItem entry : profession.kit()) {
            ItemStack stack = stack(entry);
            // Entries whose item is not registered are dropped here, before the guard is set.
            if (!stack.m_41619_()) preparedStacks.add(stack);
        }

        // Persist the one-time guard before inserting any items.
        persisted.m_128379_(KIT, true);
        live.m_128365_(PERSISTED, persisted);
        for (ItemStack stack : preparedStacks) {
            // Only the part left over after the inventory add is dropped, since a fully inserted
            // stack is empty by then.
            if (!player.m_150109_().m_36054_(stack) && !stack.m_41619_()) {
                player.m_36176_(stack, false);
            }
        }
        player.m_5661_(Component.m_237115_("afterfall.profession.kit_received"), false);
    }
}

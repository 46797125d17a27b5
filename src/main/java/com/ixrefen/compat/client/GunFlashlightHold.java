/*
 * Decides whether the flashlight hold applies to an entity. Only players qualify, the item from
 * m_21206_ must be registered as flashlightmod:flashlight, and the item from m_21205_ must be a
 * TaCZ gun or an LR Tactical melee weapon; isMelee also chooses the melee grip in the render
 * layer.
 */
package com.ixrefen.compat.client;

import com.tacz.guns.api.item.IGun;

import me.xjqsh.lrtactical.api.item.IMeleeWeapon;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

public final class GunFlashlightHold {
    private GunFlashlightHold() {
    }

    public static boolean isMelee(LivingEntity entity) {
        return entity != null && IMeleeWeapon.of(entity.m_21205_()) != null;
    }

    public static boolean applies(LivingEntity entity) {
        if (!(entity instanceof Player)) {
            return false;
        }
        ResourceLocation off = ForgeRegistries.ITEMS.getKey(entity.m_21206_().m_41720_());
        // A null key means the item has no registry entry; the full namespaced id string is
        // compared.
        if (off == null || !off.toString().equals("flashlightmod:flashlight")) {
            return false;
        }
        return IGun.getIGunOrNull(entity.m_21205_()) != null || isMelee(entity);
    }
}

/*
 * Counts a mob as a zombie if it is a Zombie. Otherwise its registry key must have m_135827_ equal
 * to infectious, an m_135815_ containing "zombi", or an m_135815_ exactly equal to husk or
 * drowned. An unregistered non-Zombie returns false.
 */
package com.ixrefen.compat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.registries.ForgeRegistries;

/** Decides which mobs count as zombies. */
public final class ZombieLife {
	private ZombieLife() {
	}

	public static boolean isZombie(Mob mob) {
		if (mob instanceof Zombie) return true;
		ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
		if (id == null) return false;
		String path = id.m_135815_();
		return id.m_135827_().equals("infectious")
				|| path.contains("zombi")
				|| path.equals("husk")
				|| path.equals("drowned");
	}
}

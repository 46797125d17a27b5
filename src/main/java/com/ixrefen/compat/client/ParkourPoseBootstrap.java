/*
 * During client setup, installs ParCoolProneCompat's layer factory and event listener only when
 * ParCool is loaded, deferred through enqueueWork.
 */
package com.ixrefen.compat.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "afterfall_compat", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ParkourPoseBootstrap {
    private ParkourPoseBootstrap() {
    }

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        if (ModList.get().isLoaded("parcool")) {
            event.enqueueWork(ParCoolProneCompat::register);
        }
    }
}

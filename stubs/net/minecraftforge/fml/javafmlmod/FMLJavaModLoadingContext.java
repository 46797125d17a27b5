// Stand-in for FML's FMLJavaModLoadingContext: the mod event bus, plus the host's subscriber registration.
package net.minecraftforge.fml.javafmlmod;

import java.util.Arrays;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    private final IEventBus modBus = new EventBus();

    public static FMLJavaModLoadingContext get() { return INSTANCE; }

    public IEventBus getModEventBus() { return modBus; }

    /**
     * Host: registers a class carrying @Mod.EventBusSubscriber on the bus it names, if its sides
     * include FMLEnvironment.dist. Returns whether it was registered.
     */
    public static boolean registerSubscriber(Class<?> type) {
        Mod.EventBusSubscriber mark = type.getAnnotation(Mod.EventBusSubscriber.class);
        if (mark == null || !Arrays.asList(mark.value()).contains(FMLEnvironment.dist)) return false;
        (mark.bus() == Mod.EventBusSubscriber.Bus.MOD ? INSTANCE.modBus : MinecraftForge.EVENT_BUS).register(type);
        return true;
    }
}

package com.ixrefen.compat.revision135.mob;

import io.github.ferrinember.mobspiderclimb.Config;
import java.lang.reflect.Field;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ScreenMobClimbConfigTest {
    /** Once installed (the mod's constructor), loading and reloading Mob Spider Climb's own config reach its onLoad. */
    @Test
    void configEventsReachOnLoad() throws Exception {
        MobClimbConfigLifecycle.install();
        Field field = Config.class.getDeclaredField("SPEC");
        field.setAccessible(true);
        ModConfig own = new ModConfig(field.get(null));
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        bus.post(new ModConfigEvent.Loading(own));
        bus.post(new ModConfigEvent.Reloading(own));
        assertEquals(2, Config.loads);
        bus.post(new ModConfigEvent.Loading(new ModConfig(new Object())));
        bus.post(new ModConfigEvent(own));
        assertEquals(2, Config.loads, "other specs and other config events are ignored");
    }

    /** A config class without SPEC or onLoad is refused when the listener is built. */
    @Test
    void unsupportedLayoutFailsAtInstall() {
        assertThrows(IllegalStateException.class, () -> MobClimbConfigLifecycle.listener(Object.class));
    }
}

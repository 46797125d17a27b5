/*
 * Boots the host once with Steve logged in and checks the start-up wiring. Boot sets the lc2h
 * system properties. Every mod class carrying @Mod.EventBusSubscriber must be in host.subscribers,
 * in the same order, and registered on the bus its annotation names. Typed command lines must
 * reach the dispatcher, where a known command prints its reply and an unknown one the dispatcher's
 * error.
 */
package example;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartTest {
    @TempDir
    static Path game;
    static Host host;
    /**
     * Collects printed lines, including chat, for the command test.
     */
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeAll
    static void boot() throws Exception {
        host = Host.boot(game, new PrintStream(out, true, StandardCharsets.UTF_8));
        host.login("Steve");
    }

    @Test
    void bootConstructsTheModAndRegistersEverySubscriberOnItsBus() throws Exception {
        // Boot leaves these lc2h properties set to exactly these values, and the test compares
        // them as strings.
        assertEquals("false", System.getProperty("lc2h.multichunk.boundaryStitch"));
        assertEquals("1", System.getProperty("lc2h.multichunk.parallelism"));
        assertEquals("1", System.getProperty("lc2h.multichunk.precomputeParallelism"));
        assertEquals("1", System.getProperty("lc2h.buildinginfo.parallelism"));
        assertEquals("250", System.getProperty("lc2h.buildinginfo.invalidateSuppressMs"));
        assertEquals("30000", System.getProperty("lc2h.buildinginfo.cacheTtlMs"));
        // Compares lists, so host.subscribers must match the annotated mod classes in the same
        // order as well as in content.
        assertEquals(Host.modClasses().stream().filter(type -> type.isAnnotationPresent(Mod.EventBusSubscriber.class)).toList(),
                host.subscribers);
        for (Class<?> type : host.subscribers) {
            Mod.EventBusSubscriber mark = type.getAnnotation(Mod.EventBusSubscriber.class);
            // A MOD bus annotation maps to the mod loading context's bus, and any other to the
            // Forge event bus.
            EventBus bus = (EventBus) (mark.bus() == Mod.EventBusSubscriber.Bus.MOD
                    ? FMLJavaModLoadingContext.get().getModEventBus() : MinecraftForge.EVENT_BUS);
            assertTrue(bus.isRegistered(type), type + " is not on the " + mark.bus() + " bus");
            assertEquals("afterfall_compat", mark.modid());
        }
    }

    @Test
    void typedLinesReachTheDispatcherAndUnknownOnesGetItsError() {
        // Clears earlier output, so only the two typed lines are searched.
        out.reset();
        host.type("/afterfall_team status");
        host.type("/no_such_command here");
        String printed = out.toString(StandardCharsets.UTF_8);
        // A known command answers with a chat line whose key starts with afterfall.locale149.
        assertTrue(printed.contains("[chat] afterfall.locale149."), printed);
        assertTrue(printed.contains("[chat] Unknown command"), printed);
    }
}

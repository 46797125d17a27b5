/*
 * Drives the tutorial end to end on one booted host, with a single player whose saved state
 * carries from test to test. Boot collects the GUI overlays into a map, registers an item under
 * the TaCZ gun id and logs Steve in. It then picks a profession and closes the screen, since cards
 * wait while a screen is open. The helpers read the stored v2 tag and render the "tutorial"
 * overlay to list the drawn text. They also press key mappings by name, put a stack into both
 * hands' views and list the open screen's buttons. The tests cover held-item topics and cards, the
 * library screen, ignored acks, and copying on clone.
 */
package com.ixrefen.compat.tutorial;

import com.ixrefen.compat.progression.StatsService;
import example.Host;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Order is required: each later test starts from the seen, available and disabled values the
 * earlier ones left in the same player's tag.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TutorialJobsTest {
    @TempDir
    static Path game;
    static Host host;
    /**
     * Filled by posting RegisterGuiOverlaysEvent on the mod bus; card() looks the tutorial overlay
     * up here by name.
     */
    static final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();
    /**
     * Assigned inside the registration supplier, so it is null until that register call runs.
     */
    static Item gun;

    @BeforeAll
    static void boot() throws Exception {
        host = Host.boot(game, new PrintStream(OutputStream.nullOutputStream()));
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterGuiOverlaysEvent(overlays));
        // TaCZ's gun, as the pack registers it.
        new RegisterEvent(ForgeRegistries.Keys.ITEMS).register(ForgeRegistries.Keys.ITEMS,
                new ResourceLocation("tacz:modern_kinetic_gun"), () -> gun = new Item(new Item.Properties()));
        host.login("Steve");
        // Cards wait while a screen is open: the player picks a profession and closes the stats screen.
        StatsService.request(host.player, "miner");
        host.client.m_91152_(null);
    }

    static CompoundTag stored(ServerPlayer player) {
        // The v2 tutorial state sits under PlayerPersisted in the player's persistent data; every
        // assertion on available, seen and disabled reads it from here.
        return player.getPersistentData().m_128469_("PlayerPersisted").m_128469_("afterfall_tutorial_v2");
    }

    static List<String> card() {
        GuiGraphics graphics = new GuiGraphics();
        // Renders with partial tick 0 on a 427 by 240 screen; the drawn text list is empty when no
        // card is up, otherwise title, body and footer keys.
        overlays.get("tutorial").render(null, graphics, 0, 427, 240);
        return graphics.drawnText;
    }

    static void press(String name) {
        // Presses every mapping with that name, then runs one tick so the press is handled before
        // the caller checks the result.
        for (KeyMapping mapping : host.client.f_91066_.f_92059_) if (mapping.m_90860_().equals(name)) mapping.press();
        host.tick(1);
    }

    static void hold(ItemStack stack) {
        // The stack goes to the server player, whose tag gains the topic bit, and to the client
        // player, whose overlay shows the card.
        host.player.m_8061_(EquipmentSlot.MAINHAND, stack);
        host.client.f_91074_.m_8061_(EquipmentSlot.MAINHAND, stack);
    }

    static List<Button> buttons() {
        // Casts every widget to Button, so a screen holding any other widget type fails here.
        return host.client.f_91080_.m_6702_().stream().map(Button.class::cast).toList();
    }

    @Test
    @Order(1)
    void heldItemsMakeTopicsAvailableAndCardsShowControlsFirstAckedAndClosed() {
        // Before anything is held, only the INTRO bits are available.
        assertEquals(TutorialCore.INTRO, stored(host.player).m_128454_("available"));
        hold(new ItemStack(gun));
        host.tick(20);
        // Twenty ticks of holding the gun add topic 3: INTRO | 1L << 3, that is INTRO | 8.
        assertEquals(TutorialCore.INTRO | 1L << 3, stored(host.player).m_128454_("available"));
        // 20 + 21 = 41 ticks after closing the screen, the first card shows, and it is the
        // controls card rather than the gun card.
        host.tick(21);
        assertEquals(List.of("afterfall.tutorial.controls.title", "afterfall.tutorial.controls.body", "afterfall.tutorial.footer"), card());
        // Acked when first shown.
        assertEquals(TutorialCore.INTRO, stored(host.player).m_128454_("seen"));
        press("key.afterfall.tutorial.dismiss");
        // Dismissing removes the card on the next tick, since press already ticked once.
        assertTrue(card().isEmpty());
        host.tick(20);
        // After the dismiss, the held gun's card follows twenty ticks later, and its bit joins
        // seen at once.
        assertEquals("afterfall.tutorial.gun.title", card().get(0));
        assertEquals(TutorialCore.INTRO | 1L << 3, stored(host.player).m_128454_("seen"));
        hold(ItemStack.f_41583_);
        // Changing the main-hand stack closes the gun card within one tick.
        host.tick(1);
        assertTrue(card().isEmpty());
        // The next session of the same player finds his saved state: no card shows again.
        host.logout();
        host.login("Steve");
        // Login opens a screen again, and cards wait while a screen is open, so it is closed
        // before ticking.
        host.client.m_91152_(null);
        assertEquals(TutorialCore.INTRO | 1L << 3, stored(host.player).m_128454_("available"));
        // 41 ticks is enough for a first card, so an empty overlay shows that both topics stayed
        // seen across the session.
        host.tick(41);
        assertTrue(card().isEmpty());
    }

    @Test
    @Order(2)
    void libraryWrapsPagesSwitchesCardsOffAndOpensByKey() {
        host.type("/afterfall_tutorial");
        Screen library = host.client.f_91080_;
        // The command opens the library screen, recognised by its simple class name.
        assertEquals("Library", library.getClass().getSimpleName());
        // Button 0 pages to the controls card, then button 1 to the survival card; the title is
        // drawn text entry 1.
        buttons().get(0).m_5691_();
        GuiGraphics graphics = new GuiGraphics();
        library.m_88315_(graphics, 0, 0, 0);
        assertEquals("afterfall.tutorial.controls.title", graphics.drawnText.get(1));
        buttons().get(1).m_5691_();
        graphics = new GuiGraphics();
        library.m_88315_(graphics, 0, 0, 0);
        assertEquals("afterfall.tutorial.survival.title", graphics.drawnText.get(1));
        // Button 2 switches cards off in the stored tag, and button 3 closes the screen.
        buttons().get(2).m_5691_();
        assertTrue(stored(host.player).m_128471_("disabled"));
        buttons().get(3).m_5691_();
        assertNull(host.client.f_91080_);
        press("key.afterfall.tutorial.library");
        assertEquals(library.getClass(), host.client.f_91080_.getClass());
        // Once cards are off, button 2 is labelled enable and pressing it clears disabled again;
        // the last press closes the library.
        assertEquals("afterfall.tutorial.enable", buttons().get(2).m_6035_().getString());
        buttons().get(2).m_5691_();
        assertFalse(stored(host.player).m_128471_("disabled"));
        buttons().get(3).m_5691_();
    }

    @Test
    @Order(3)
    void acksForTopicsNotAvailableAreIgnored() {
        long seen = stored(host.player).m_128454_("seen");
        // Acks for topics 6 and 11, which are not in the player's available bits, must leave seen
        // exactly as it was.
        TutorialServer.CHANNEL.sendToServer(new TutorialServer.Ack(6, false));
        TutorialServer.CHANNEL.sendToServer(new TutorialServer.Ack(11, false));
        assertEquals(seen, stored(host.player).m_128454_("seen"));
    }

    @Test
    @Order(4)
    void cloneCopiesTheStateAndV1DisabledCarriesOverOnce() {
        // old and fresh share the host player's profile; old carries only a v1 tag with disabled
        // set.
        ServerPlayer old = new ServerPlayer(host.server, host.server.m_129783_(), host.player.m_36316_());
        CompoundTag v1 = new CompoundTag(), persisted = new CompoundTag();
        v1.m_128379_("disabled", true);
        persisted.m_128365_("afterfall_tutorial_v1", v1);
        old.getPersistentData().m_128365_("PlayerPersisted", persisted);
        ServerPlayer fresh = new ServerPlayer(host.server, host.server.m_129783_(), host.player.m_36316_());
        // Clone with true as its last argument; fresh has no v2 state of its own before this.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, true));
        // With no v2 on old, v1's disabled value carries into fresh's v2 state.
        assertTrue(stored(fresh).m_128471_("disabled"));
        // Once v2 exists, v1 is no longer read.
        stored(old).m_128379_("disabled", false);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, true));
        assertFalse(stored(fresh).m_128471_("disabled"));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, host.player, true));
        // Cloning from the host player copies its whole v2 tag, so both tags compare equal.
        assertEquals(stored(host.player), stored(fresh));
    }
}

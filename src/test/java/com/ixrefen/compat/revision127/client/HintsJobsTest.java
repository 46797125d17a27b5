/*
 * Drives the client guidance hints end to end on a booted host. The shared setup fills `overlays`
 * from the overlay registration event, registers a clothing item in the recyclable clothing tag,
 * logs a player in and closes the profession screen. Each test then changes the client player's
 * state, advances ticks and reads what the "context_guidance" overlay draws through shown(). The
 * first test follows hints across two sessions of the same player and checks the seen list kept in
 * config/afterfall-guidance.json. The second posts tooltip events for four items and compares the
 * lines added to each tooltip.
 */
package com.ixrefen.compat.revision127.client;

import com.ixrefen.compat.progression.StatsService;
import com.momosoftworks.coldsweat.api.util.Temperature;
import example.Host;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class HintsJobsTest {
    @TempDir
    static Path game;
    static Host host;
    /**
     * Filled only by the event posted in boot(), so shown() has no overlay to render until boot
     * has run.
     */
    static final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();
    static Item shirt;

    @BeforeAll
    static void boot() throws Exception {
        host = Host.boot(game, new PrintStream(OutputStream.nullOutputStream()));
        // Listeners on the mod bus put their overlays into this map by name, and the LinkedHashMap
        // keeps them in registration order.
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterGuiOverlaysEvent(overlays));
        // A clothing item in the pack's tag, as a loaded datapack puts it.
        shirt = register(ForgeRegistries.Keys.ITEMS, "wardrobe:taiga_chestplate", new Item(new Item.Properties()))
                .tag(TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("afterfall", "recyclable_clothing/chestplate")));
        host.login("Steve");
        // A miner starts with unspent parkour points; the stats screen is closed so hints may show.
        StatsService.request(host.player, "miner");
        host.client.m_91152_(null);
    }

    /**
     * Posts a RegisterEvent for the registry key with a supplier of the value, then returns that
     * same object so callers can keep it or chain on it, as boot() does with tag().
     */
    static <T> T register(net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<T>> key, String id, T value) {
        new RegisterEvent(key).register(key, new ResourceLocation(id), () -> value);
        return value;
    }

    /**
     * Renders into a fresh GuiGraphics each call, so only this render's text is seen, and returns
     * just the first string drawn or "" when nothing was drawn.
     */
    static String shown() {
        GuiGraphics graphics = new GuiGraphics();
        // Arguments after the graphics are the partial tick (0) and the screen width and height
        // (427 by 240), with no Forge GUI object passed.
        overlays.get("context_guidance").render(null, graphics, 0, 427, 240);
        return graphics.drawnText.isEmpty() ? "" : graphics.drawnText.get(0);
    }

    @Test
    void hintsShowByPriorityAndStaySeenForThePlayerAcrossSessions() throws Exception {
        // Each condition added in turn brings up its own hint within 20 ticks and replaces the one
        // shown before it.
        host.client.f_91074_.m_20260_(true);
        host.tick(20);
        assertEquals("afterfall.guidance.agility.title", shown());
        Temperature.set(host.client.f_91074_, Temperature.Trait.BODY, -40);
        host.tick(20);
        assertEquals("afterfall.guidance.cold.title", shown());
        // Registering an effect under this id is all the infection hint needs; the effect itself
        // has no behaviour.
        MobEffect infection = register(ForgeRegistries.Keys.MOB_EFFECTS, "infectious:infection", new MobEffect(MobEffectCategory.HARMFUL) {});
        host.client.f_91074_.m_7292_(new MobEffectInstance(infection, 1000, 0));
        host.tick(20);
        assertEquals("afterfall.guidance.infection.title", shown());
        // The seen history is keyed by the player's UUID string, so a new login under the same
        // name finds the same entry.
        String owner = host.client.f_91074_.m_20148_().toString();
        // A fresh GuidanceSeen reads the file again, proving the three ids were written in the
        // order they were shown and not only held in memory.
        assertEquals(List.of("agility", "cold", "infection"),
                new ArrayList<>((java.util.Collection<String>) new GuidanceSeen(game.resolve("config/afterfall-guidance.json")).seen(owner)));
        // The same player's next session, on a new client player: only hints not seen before show.
        host.logout();
        // The same three conditions are set again along with the shirt in the main hand; since
        // agility, cold and infection are already seen, clothes is the first hint shown.
        host.login("Steve");
        host.client.m_91152_(null);
        host.client.f_91074_.m_20260_(true);
        Temperature.set(host.client.f_91074_, Temperature.Trait.BODY, -40);
        host.client.f_91074_.m_7292_(new MobEffectInstance(infection, 1000, 0));
        host.client.f_91074_.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(shirt));
        host.tick(20);
        assertEquals("afterfall.guidance.clothes.title", shown());
        // Emptying the hand ends the clothes hint: the overlay is blank 20 ticks later and crouch
        // shows only after 30 more ticks.
        host.client.f_91074_.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        host.tick(20);
        assertEquals("", shown());
        host.tick(30);
        assertEquals("afterfall.guidance.crouch.title", shown());
    }

    @Test
    void tooltipsGuideClothingClothAndBandages() {
        Item cloth = register(ForgeRegistries.Keys.ITEMS, "survival_instinct:cloth", new Item(new Item.Properties()));
        Item bandage = register(ForgeRegistries.Keys.ITEMS, "survival_instinct:bandage", new Item(new Item.Properties()));
        Item stick = register(ForgeRegistries.Keys.ITEMS, "minecraft:stick", new Item(new Item.Properties()));
        // Map.of has no fixed order, so each item is checked on its own; the stick must get no
        // lines at all.
        Map<Item, List<String>> expected = Map.of(shirt, List.of("afterfall.guidance.clothes.tooltip"),
                cloth, List.of("afterfall.guidance.cloth.tooltip"), bandage, List.of("afterfall.guidance.bandage.tooltip"), stick, List.of());
        expected.forEach((item, lines) -> {
            // The tooltip starts empty, so the compared list holds only the lines that listeners
            // added.
            List<Component> tooltip = new ArrayList<>();
            MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(item), host.client.f_91074_, tooltip));
            assertEquals(lines, tooltip.stream().map(Component::getString).toList());
        });
    }
}

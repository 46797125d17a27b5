// The host's part for the start: builds the stand-in game, loads the mod the way Forge would and plays one player.
package example;

import com.ixrefen.compat.AfterfallCompat;
import com.ixrefen.compat.SuperbWeaponPolicy;
import com.alrex.parcool.common.Parkourability;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.mcreator.warbrode.init.WardrobeModLayerDefinitions;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import me.xjqsh.lrtactical.init.ModItems;
import net.nekoyuni.SimpleEnemyMod.entity.unit.PmcUnitEntity;
import net.nekoyuni.SimpleEnemyMod.entity.unit.RUunitEntity;
import net.nekoyuni.SimpleEnemyMod.entity.unit.USunitEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Built once by boot and then driven in order: login before type (type runs server commands as the
 * local player), tick as often as needed, and stop last. The server, the client and the registered
 * subscribers are fixed at construction; only the local player, the seen-message counters and the
 * last reported screen change afterwards.
 */
public final class Host {
    public final MinecraftServer server;
    public final Minecraft client;
    /**
     * Holds the mod classes that registerSubscriber accepted, kept in the sorted order modClasses
     * returns; classes it rejects are left out.
     */
    public final List<Class<?>> subscribers = new ArrayList<>();
    /**
     * Filled by the RegisterClientCommandsEvent posted in the constructor; type checks its root
     * before falling back to the server's dispatcher.
     */
    public final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    private final PrintStream out;
    /**
     * The player that login connected locally; it is null before the first login and after logout,
     * and report skips server messages while it is null.
     */
    public ServerPlayer player;
    /**
     * Index of the next unprinted message in the local player's server-side list, so report prints
     * each message once; logout resets it because the next login's player has its own list.
     */
    private int serverSeen;
    /**
     * The same index for the client player's list of shown messages.
     */
    private int clientSeen;
    /**
     * The screen last printed by report, compared by reference so a line is printed only when the
     * open screen changes.
     */
    private Screen screenSeen;

    /**
     * The order of steps matters: the side, game folder and loaded-mod ids are set before the mod
     * is constructed or its subscribers registered; registries are filled before common setup; the
     * client exists before client setup; and the server is built only after renderers and layers.
     */
    private Host(Path gameDir, PrintStream out) throws IOException {
        this.out = out;
        // Set before any mod code runs, so anything below that reads the side sees a client.
        FMLEnvironment.dist = Dist.CLIENT;
        FMLPaths.setGameDir(gameDir);
        // The pack's mods whose jobs this mod joins only while they are loaded.
        net.minecraftforge.fml.ModList.addLoaded("punchy", "flashlightmod", "parcool", "vc_gliders", "distanthorizons", "fog");
        // Constructed only after the loaded-mod list is filled, so any ModList check it makes
        // already sees those ids.
        new AfterfallCompat();
        // Lost Cities is in the pack: its API handle is set (no level has city information until one is registered).
        mcjty.lostcities.LostCities.lostCitiesImp = new mcjty.lostcities.LostCities.Imp();
        for (Class<?> type : modClasses()) {
            if (FMLJavaModLoadingContext.registerSubscriber(type)) subscribers.add(type);
        }
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // The pack's other mods register their content first; Superb Warfare's weapons are the ones this mod looks up.
        modBus.addListener(EventPriority.HIGHEST, false, RegisterEvent.class, event -> {
            // Six RegisterEvents are posted, one per registry key; only the items event gets past
            // this check.
            if (!event.getRegistryKey().equals(ForgeRegistries.Keys.ITEMS)) return;
            // Every id from both weapon lists is registered as a plain item with default
            // properties.
            for (String id : Stream.concat(SuperbWeaponPolicy.IDS.stream(), SuperbWeaponPolicy.INTERNAL_IDS.stream()).toList()) {
                event.register(ForgeRegistries.Keys.ITEMS, new ResourceLocation(id), () -> new Item(new Item.Properties()));
            }
        });
        // Survival Instinct's molotov (used until thrown) and empty bottle, and Flashlight Mod's flashlight.
        modBus.addListener(EventPriority.HIGHEST, false, RegisterEvent.class, event -> {
            event.register(ForgeRegistries.Keys.ITEMS, new ResourceLocation("survival_instinct:molotov_cocktail"), () -> new Item(new Item.Properties()) {
                @Override public int m_8105_(net.minecraft.world.item.ItemStack stack) { return 72000; }
            });
            for (String id : List.of("survival_instinct:empty_bottle", "flashlightmod:flashlight")) {
                event.register(ForgeRegistries.Keys.ITEMS, new ResourceLocation(id), () -> new Item(new Item.Properties()));
            }
        });
        // Simple Enemy Mod's units, LR Tactical's melee carrier and the vanilla blocks the bandit camps place.
        modBus.addListener(EventPriority.HIGHEST, false, RegisterEvent.class, event -> {
            event.register(ForgeRegistries.Keys.ENTITY_TYPES, new ResourceLocation("simpleenemymod:ruunit"), () -> new EntityType<>(RUunitEntity::new));
            event.register(ForgeRegistries.Keys.ENTITY_TYPES, new ResourceLocation("simpleenemymod:usunit"), () -> new EntityType<>(USunitEntity::new));
            event.register(ForgeRegistries.Keys.ENTITY_TYPES, new ResourceLocation("simpleenemymod:pmcunit"), () -> new EntityType<>(PmcUnitEntity::new));
            // Vanilla's zombie and villager, which the zombie memory self-test spawns.
            event.register(ForgeRegistries.Keys.ENTITY_TYPES, new ResourceLocation("minecraft:zombie"), () -> new EntityType<>(net.minecraft.world.entity.monster.Zombie::new));
            event.register(ForgeRegistries.Keys.ENTITY_TYPES, new ResourceLocation("minecraft:villager"), () -> new EntityType<net.minecraft.world.entity.PathfinderMob>((type, level) -> new net.minecraft.world.entity.PathfinderMob(type, level) {}));
            event.register(ForgeRegistries.Keys.ITEMS, new ResourceLocation("lrtactical:melee"), ModItems.MELEE);
            // The barrel is registered as a ChestBlock and the other two camp blocks as plain
            // Blocks, each built with its own id.
            event.register(ForgeRegistries.Keys.BLOCKS, new ResourceLocation("minecraft:barrel"), () -> new ChestBlock(new ResourceLocation("minecraft:barrel")));
            for (String id : List.of("minecraft:oak_fence", "minecraft:gray_wool")) {
                event.register(ForgeRegistries.Keys.BLOCKS, new ResourceLocation(id), () -> new Block(new ResourceLocation(id)));
            }
        });
        // Each key gets its own RegisterEvent, posted in this order (blocks first), and every
        // listener added above runs for each post.
        for (var key : List.of(ForgeRegistries.Keys.BLOCKS, ForgeRegistries.Keys.ITEMS, ForgeRegistries.Keys.ENTITY_TYPES,
                ForgeRegistries.Keys.MOB_EFFECTS, ForgeRegistries.Keys.RECIPE_TYPES, ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS)) {
            modBus.post(new RegisterEvent(key));
        }
        // Common setup is posted only once all six registries have been posted.
        modBus.post(new FMLCommonSetupEvent());
        client = new Minecraft.Modded(new Window(854, 480));
        client.m_91268_().m_85378_(2);
        // Spatial GUI builds its renderer as its client side starts.
        org.tastytrash.spatialGUI.client.SpatialGUIClient.setRenderer(new org.tastytrash.spatialGUI.render.SpatialGUIRenderer());
        modBus.post(new FMLClientSetupEvent());
        // The client's key array is copied into a growable list for the event to append to, then
        // written back so the client holds the mod's keys next to the existing ones.
        List<KeyMapping> keys = new ArrayList<>(List.of(client.f_91066_.f_92059_));
        modBus.post(new RegisterKeyMappingsEvent(keys));
        client.f_91066_.f_92059_ = keys.toArray(KeyMapping[]::new);
        modBus.post(new RegisterGuiOverlaysEvent(new LinkedHashMap<>()));
        modBus.post(new RegisterColorHandlersEvent.Item(new LinkedHashMap<>()));
        modBus.post(new RegisterClientReloadListenersEvent(new ArrayList<>()));
        // The baked models the renderers hold: the player skins, Simple Enemy Mod's units and Wardrobe's accessories.
        var context = new EntityRendererProvider.Context(new ItemInHandRenderer());
        String[] humanoid = {"head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg", "left_sleeve", "right_sleeve", "left_pants", "right_pants", "jacket"};
        java.util.Map<String, net.minecraft.client.renderer.entity.EntityRenderer<?>> skins = new LinkedHashMap<>();
        // Both skins get the same twelve humanoid parts; the slim flag is true only for "slim".
        for (String skin : List.of("default", "slim")) skins.put(skin, new PlayerRenderer(context, new PlayerModel<>(part(humanoid), skin.equals("slim"))));
        // Only the default skin renderer is registered for client players; the slim one reaches
        // the mod solely through the skins map in AddLayers.
        client.m_91290_().register(net.minecraft.client.player.AbstractClientPlayer.class, skins.get("default"));
        java.util.Map<EntityType<?>, net.minecraft.client.renderer.entity.EntityRenderer<?>> renderers = new LinkedHashMap<>();
        for (Class<? extends Entity> unit : List.of(RUunitEntity.class, USunitEntity.class, PmcUnitEntity.class)) {
            // Each unit gets its own root whose single child "unit" holds four empty parts; the
            // outer map is a mutable HashMap copy rather than the fixed Map.of.
            ModelPart root = new ModelPart(new java.util.HashMap<>(java.util.Map.of("unit", part("head", "body", "rightArm", "leftArm"))));
            var renderer = new LivingEntityRenderer<LivingEntity, HierarchicalModel<LivingEntity>>(context,
                    new HierarchicalModel<>() { @Override public ModelPart m_142109_() { return root; } }) {};
            // Class name to registry path: RUunitEntity lowercases to "ruunitentity", and dropping
            // "entity" gives "ruunit"; PmcUnitEntity gives "pmcunit". These match the ids
            // registered above, so the lookup below finds the types registered by the ENTITY_TYPES
            // post.
            String id = unit.getSimpleName().toLowerCase(java.util.Locale.ROOT).replace("entity", "");
            renderers.put(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("simpleenemymod", id)), renderer);
            client.m_91290_().register(unit, renderer);
        }
        // The three backpack layers get a root with a body child, and the scarf one with a head
        // child.
        for (var layer : List.of(WardrobeModLayerDefinitions.BACKPACK, WardrobeModLayerDefinitions.TRAVEL_BACKPACK, WardrobeModLayerDefinitions.LARGE_BACKPACK)) client.m_167973_().register(layer, part("body"));
        client.m_167973_().register(WardrobeModLayerDefinitions.BLACK_SCARF, part("head"));
        modBus.post(new EntityRenderersEvent.AddLayers(renderers, skins, context));

        // The world is kept under the game folder's "world" directory.
        server = new MinecraftServer(gameDir.resolve("world"));
        // Server and client commands are registered before ServerAboutToStartEvent, so both
        // dispatchers are full before anything is announced as starting.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        for (ServerLevel level : server.getAllLevels()) {
            // The pack's Weather2 keeps a weather manager per loaded level.
            weather2.ServerTickHandler.addWeatherManager(level.m_46472_(), new weather2.weathersystem.WeatherManagerServer(level));
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        }
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    /** A baked model part whose children are empty parts of the given names. */
    private static ModelPart part(String... children) {
        // Each call builds new empty parts; a name passed twice ends up as one child, since the
        // map keeps one entry per key.
        java.util.Map<String, ModelPart> parts = new java.util.HashMap<>();
        for (String child : children) parts.put(child, new ModelPart(new java.util.HashMap<>()));
        return new ModelPart(parts);
    }

    /** Loads the mod into a new stand-in game whose folders lie under gameDir. */
    public static Host boot(Path gameDir, PrintStream out) throws IOException {
        return new Host(gameDir, out);
    }

    /** Every class of the mod's build, as Forge's scan of the mod file finds them. */
    public static List<Class<?>> modClasses() throws IOException {
        Path root;
        try {
            // The location of AfterfallCompat's class is taken as the root of the mod's build; the
            // walk below resolves com/ixrefen beneath it, so it must be a directory.
            root = Path.of(AfterfallCompat.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root.resolve("com/ixrefen"))) {
            // Sorting the paths gives a stable class order, and with it a stable subscriber order
            // from one run to the next.
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                // A path such as com/ixrefen/compat/AfterfallCompat.class under the root becomes
                // com.ixrefen.compat.AfterfallCompat.
                String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                try {
                    // Loaded without initialization, so no static initializer runs during the
                    // scan.
                    classes.add(Class.forName(name, false, Host.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError e) {
                    // A single class that cannot be loaded aborts the whole boot with an
                    // IOException naming it.
                    throw new IOException("cannot load " + name, e);
                }
            }
        }
        return classes;
    }

    /** Logs a player in on the server and on this client. */
    public ServerPlayer login(String name) {
        player = connect(name, true);
        report();
        return player;
    }

    /** Logs another player in on the server the way login does; the local client stays the first player's. */
    public ServerPlayer join(String name) {
        return connect(name, false);
    }

    private ServerPlayer connect(String name, boolean local) {
        ServerLevel overworld = server.m_129783_();
        // The UUID is a name-based UUID of "OfflinePlayer:" plus the name, so the same name gets
        // the same UUID on every run and its saved data is found again.
        ServerPlayer joined = new ServerPlayer(server, overworld, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name));
        server.m_6846_().addPlayer(joined);
        // ParCool gives every player its parkour data.
        Parkourability.attach(joined, new Parkourability());
        if (local) {
            // The integrated server's owner plays with cheats on: operator level 4.
            server.m_6846_().setPermissionLevel(joined.m_20148_(), 4);
            // The client-side state (network client, level, local player and its parkour data) is
            // created only for the local player.
            NetworkRegistry.setLocalClient(joined);
            ClientLevel level = new ClientLevel(Level.f_46428_);
            client.f_91073_ = level;
            client.f_91074_ = new LocalPlayer.Modded(level, joined.m_36316_());
            Parkourability.attach(client.f_91074_, new Parkourability());
        }
        // The join-level event is posted before the logged-in event, both on the Forge bus.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(joined, overworld, false));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(joined));
        return joined;
    }

    /** Runs one typed line: a client command first, as Forge does, else a server command; then 20 ticks. */
    public void type(String line) {
        // A leading slash is optional: "/afterfall_pressure" and "afterfall_pressure" both become
        // "afterfall_pressure".
        String command = line.startsWith("/") ? line.substring(1) : line;
        // Only the first word is looked up among the client command roots. "afterfall_pressure" is
        // registered only on the server, so it is run through performCommand as the local player.
        if (clientCommands.getRoot().getChild(command.split(" ", 2)[0]) == null) {
            server.performCommand(player, command);
        } else {
            try {
                // Client commands run from a source with permission level 0 and null fields, so
                // any client command that requires a permission level above 0 fails here.
                clientCommands.execute(command, new CommandSourceStack(null, null, new Vec3(0, 0, 0), 0, null));
            } catch (CommandSyntaxException e) {
                // Only syntax errors are caught and printed; other exceptions propagate to the
                // caller.
                out.println("[client] " + e.getMessage());
            }
        }
        // The 20 ticks run whichever dispatcher handled the line, and even when parsing failed.
        tick(20);
    }

    /** Ticks the server and the client, posting the tick events Forge posts. */
    public void tick(int ticks) {
        // Per tick: server START, the server's own tick, then each level's START, entity ticks and
        // END, then each player's START and END, then server END, and last the client START,
        // player and screen ticks, and client END.
        for (int i = 0; i < ticks; i++) {
            post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
            server.tick();
            for (ServerLevel level : server.getAllLevels()) {
                post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
                // Entities are iterated over a copy, so listeners that spawn or remove entities do
                // not disturb the loop.
                for (Entity entity : List.copyOf(level.allEntities())) {
                    entity.f_19797_++;
                    if (entity instanceof LivingEntity living && !living.m_213877_()) post(new LivingEvent.LivingTickEvent(living));
                }
                post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
            }
            // Players are also iterated over a copy, so a logout during a player tick does not
            // break the loop.
            for (ServerPlayer each : List.copyOf(server.m_6846_().m_11314_())) {
                post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, each));
                post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, each));
            }
            post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
            post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            // The client player and screen are ticked only when present; before login and after
            // logout neither exists.
            if (client.f_91074_ != null) client.f_91074_.m_8119_();
            if (client.f_91080_ != null) client.f_91080_.m_86600_();
            post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            // report runs after every tick, so messages are printed in the tick they arrive.
            report();
        }
    }

    private static void post(Event event) {
        MinecraftForge.EVENT_BUS.post(event);
    }

    /** Prints what the player was sent since the last report and which screen opened. */
    private void report() {
        if (player != null) {
            List<ServerPlayer.Message> sent = player.messages();
            // Prints from the saved index to the end, then keeps the new size. Example: with
            // serverSeen at 3 and five messages, only indices 3 and 4 are printed, and serverSeen
            // ends at 5.
            for (; serverSeen < sent.size(); serverSeen++) {
                ServerPlayer.Message message = sent.get(serverSeen);
                out.println((message.actionBar() ? "[action bar] " : "[chat] ") + message.text().getString());
            }
        }
        if (client.f_91074_ != null) {
            List<LocalPlayer.Message> shown = client.f_91074_.messages();
            for (; clientSeen < shown.size(); clientSeen++) {
                LocalPlayer.Message message = shown.get(clientSeen);
                out.println((message.actionBar() ? "[client action bar] " : "[client chat] ") + message.text().getString());
            }
        }
        if (client.f_91080_ != screenSeen) {
            screenSeen = client.f_91080_;
            // A null screen prints "closed"; otherwise the screen class's simple name is printed.
            out.println("[screen] " + (screenSeen == null ? "closed" : screenSeen.getClass().getSimpleName()));
        }
    }

    /** Logs the player out on the client and the server, which saves his data. */
    public void logout() {
        // The logout events are posted while the player is still on the server, so their handlers
        // see it in the player list.
        post(new PlayerEvent.PlayerLoggedOutEvent(player));
        post(new ClientPlayerNetworkEvent.LoggingOut());
        server.m_6846_().removePlayer(player);
        NetworkRegistry.setLocalClient(null);
        client.f_91074_ = null;
        client.f_91073_ = null;
        // One last report runs before player is cleared, so messages sent during logout are still
        // printed.
        report();
        player = null;
        // Both counters restart at 0 for the next login's lists.
        serverSeen = clientSeen = 0;
    }

    /** Logs the player out, stops the server and saves. */
    public void stop() {
        // The local player is logged out first, so its logout events and saving come before the
        // server's stopping event.
        if (player != null) logout();
        post(new ServerStoppingEvent(server));
        // Saving happens after ServerStoppingEvent and before the Unload and Stopped events.
        server.saveAll();
        for (ServerLevel level : server.getAllLevels()) post(new LevelEvent.Unload(level));
        post(new ServerStoppedEvent(server));
    }
}

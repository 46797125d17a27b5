// Stand-in for Minecraft's MinecraftServer: levels by dimension, player list, commands, queued tasks
// and the tick count, over a world folder. The host creates it and drives it with tick().
package net.minecraft.server;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldDirectory;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final Commands commands = new Commands();
    private final Queue<TickTask> tasks = new ConcurrentLinkedQueue<>();
    private volatile Thread serverThread = Thread.currentThread();
    private int tickCount;

    // Host: a server over the world folder, with its overworld and room for 8 players.
    public MinecraftServer(Path worldDirectory) {
        this.worldDirectory = worldDirectory;
        this.playerList = new PlayerList(this, 8);
        createLevel(Level.f_46428_);
    }

    // Host: creates and registers a level for the dimension (returns the existing one if present).
    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, key -> new ServerLevel(this, key));
    }

    public Iterable<ServerLevel> getAllLevels() { return Collections.unmodifiableCollection(levels.values()); }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public PlayerList m_6846_() { return playerList; }
    public int m_129921_() { return tickCount; }
    public Thread m_6304_() { return serverThread; }
    public Commands getCommands() { return commands; }

    public Path m_129843_(LevelResource resource) { return worldDirectory.resolve(resource.getId()).normalize(); }

    // Queues a task; tick() runs the queued tasks.
    public void m_6937_(TickTask task) { tasks.add(task); }

    // Host: runs every queued task in order (including tasks queued while running).
    public void runAllTasks() {
        for (TickTask task; (task = tasks.poll()) != null; ) task.run();
    }

    // Host: one server tick: the calling thread becomes the server thread, the tick count and each
    // level's game and day time advance by one, then the queued tasks run.
    public void tick() {
        serverThread = Thread.currentThread();
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.setGameTime(level.m_46467_() + 1);
            level.setDayTime(level.m_46468_() + 1);
        }
        runAllTasks();
    }

    // Host: save pass: writes the online players' data and the dirty saved data of every level.
    public void saveAll() {
        playerList.saveAll();
        for (ServerLevel level : levels.values()) level.m_8895_().save();
    }

    // Host: a command source for the player, at the permission level the player list gives it.
    public CommandSourceStack createCommandSourceStack(ServerPlayer player) {
        return new CommandSourceStack(this, player.m_284548_(), player.m_20182_(), playerList.getPermissionLevel(player.m_20148_()), player);
    }

    // Host: runs a command line (a leading '/' is dropped) and throws its syntax error.
    public int executeCommand(CommandSourceStack source, String command) throws CommandSyntaxException {
        return commands.getDispatcher().execute(command.startsWith("/") ? command.substring(1) : command, source);
    }

    // Host: runs a command typed by the player; a syntax error is sent to the player and gives 0.
    public int performCommand(ServerPlayer player, String command) {
        CommandSourceStack source = createCommandSourceStack(player);
        try {
            return executeCommand(source, command);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.m_237113_(e.getMessage()));
            return 0;
        } catch (RuntimeException e) {
            // A command that fails while running is reported to its source, as the server does.
            source.sendFailure(Component.m_237113_(String.valueOf(e.getMessage())));
            return 0;
        }
    }
}

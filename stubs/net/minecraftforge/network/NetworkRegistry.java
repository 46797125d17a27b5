// Stand-in for Forge's NetworkRegistry: creates channels, and holds the in-process client connection.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static volatile ServerPlayer localClient;

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        return new SimpleChannel(name, networkProtocolVersion, clientAcceptedVersions, serverAcceptedVersions);
    }

    /** Host: connects the local client as this server player, or disconnects it when null. */
    public static void setLocalClient(ServerPlayer player) { localClient = player; }

    /** The server player the local client is connected as, or null. */
    public static ServerPlayer getLocalClient() { return localClient; }
}

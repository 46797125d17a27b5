package com.ixrefen.compat.siege;

import com.ixrefen.compat.progression.StatsService;
import com.tik.zbb.config.ConfigManager;
import com.tik.zbb.config.ConfigSnapshot;
import example.Host;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.registries.ForgeRegistries;

/** The start for the siege area's tests: Steve logged in with a profession, ZBB applying to vanilla zombies. */
public final class SiegeHost {
    public static Host boot(Path game, PrintStream out) throws Exception {
        Host host = Host.boot(game, out == null ? new PrintStream(OutputStream.nullOutputStream()) : out);
        host.login("Steve");
        // a player still choosing a profession cannot be targeted
        StatsService.request(host.player, "thief");
        ConfigManager.setConfigSnapshot(new ConfigSnapshot(new ConfigSnapshot.Game(new ConfigSnapshot.Ai(new ConfigSnapshot.Tactics(true))),
                Set.of(new ResourceLocation("minecraft:zombie")), 1f));
        return host;
    }

    /** A mob of the registered type, put into the overworld at the position. */
    public static Mob spawn(Host host, String id, double x, double y, double z) {
        Mob mob = (Mob) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)).m_20615_(host.server.m_129783_());
        mob.m_6034_(x, y, z);
        host.server.m_129783_().m_7967_(mob);
        return mob;
    }
}

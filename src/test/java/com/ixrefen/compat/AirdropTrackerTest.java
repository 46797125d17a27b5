/*
 * Boots one host in a temporary folder with its output discarded, spawns entities of several type
 * ids by hand and checks what AirdropTracker.nearby returns as they join, leave, are removed and
 * their level unloads. Drop and projectile flare ids are reported while the flare gun is not, and
 * each way of going away clears an entity from the results.
 */
package com.ixrefen.compat;

import static org.junit.jupiter.api.Assertions.*;

import example.Host;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AirdropTrackerTest {
    @TempDir static Path game;

    /**
     * Registers the id with an ItemEntity factory first, so any string can name a type, then
     * places the entity, adds it to the level and posts the join event itself.
     */
    static Entity spawn(ServerLevel level, String type, double x, double y, double z) {
        new RegisterEvent(ForgeRegistries.Keys.ENTITY_TYPES).register(ForgeRegistries.Keys.ENTITY_TYPES, new ResourceLocation(type), () -> new EntityType<>(ItemEntity::new));
        Entity entity = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(type)).m_20615_(level);
        entity.m_6034_(x, y, z);
        level.m_7967_(entity);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, level, false));
        return entity;
    }

    @Test
    void airdropsAreTrackedFromJoinToLeaveAndUnload() throws Exception {
        Host host = Host.boot(game, new PrintStream(PrintStream.nullOutputStream()));
        ServerLevel level = host.server.m_129783_();
        Entity drop = spawn(level, "dyairdrop:smallairdrop_1", 10, 70, 10);
        Entity flare = spawn(level, "dyairdrop:projectile_flare", 30, 70, 10);
        // Spawned near the drop, yet absent from the next result, so this id is not tracked.
        spawn(level, "dyairdrop:flaregun1", 12, 70, 10);
        assertEquals(List.of(drop), AirdropTracker.nearby(level, 0, 70, 10, 12, 4));
        assertEquals(List.of(drop, flare), AirdropTracker.nearby(level, 20, 70, 10, 30, 4));
        // Same x and z as the first query but 20 higher, and the drop at y 70 is not found.
        assertEquals(List.of(), AirdropTracker.nearby(level, 0, 90, 10, 12, 4));
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(drop, level));
        assertEquals(List.of(flare), AirdropTracker.nearby(level, 20, 70, 10, 30, 4));
        // No leave event is posted for the flare, yet it must still vanish from the results.
        flare.m_146870_();
        assertEquals(List.of(), AirdropTracker.nearby(level, 20, 70, 10, 30, 4));
        // A new drop at the first query's spot, so the empty result after the unload event shows
        // that event clears the level's entries.
        spawn(level, "dyairdrop:airdrop_2", 10, 70, 10);
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        assertEquals(List.of(), AirdropTracker.nearby(level, 0, 70, 10, 12, 4));
    }
}

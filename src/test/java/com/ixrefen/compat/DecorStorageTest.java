/*
 * Boots a host with a logged-in player and registers three decoration ids as plain blocks. Its
 * tests cover DecorStorageRay's look picking for the client player against the server player, its
 * packet point check, DecorStorageUse's result rule and which blocks DecorVehicleUse claims around
 * a taxi anchor. Both the client world and the server level are written to, so each test sets up
 * the blocks it needs.
 */
package com.ixrefen.compat;

import static org.junit.jupiter.api.Assertions.*;

import example.Host;
import java.io.PrintStream;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DecorStorageTest {
    @TempDir static Path game;
    static Host host;

    @BeforeAll
    static void boot() throws Exception {
        host = Host.boot(game, new PrintStream(PrintStream.nullOutputStream()));
        host.login("Steve");
        for (String id : new String[] {"doomsday_decoration:fridge", "doomsday_decoration:taxi_1", "doomsday_decoration:green_hummer_2"})
            new RegisterEvent(ForgeRegistries.Keys.BLOCKS).register(ForgeRegistries.Keys.BLOCKS, new ResourceLocation(id), () -> new Block(new ResourceLocation(id)));
    }

    static Block block(String id) {
        return ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id));
    }

    /** The player stands at 0.5, 64, 0.5 looking along +z; its eyes are inside the row y = 65. */
    static Player place(Player player, Level level) {
        player.m_6034_(0.5, 64, 0.5);
        // The fridge at z 3 sits between the player and the stone at z 6.
        level.m_7731_(new BlockPos(0, 65, 3), block("doomsday_decoration:fridge").m_49966_(), 3);
        level.m_7731_(new BlockPos(0, 65, 6), Blocks.f_50069_.m_49966_(), 3);
        return player;
    }

    @Test
    void theClientPickPrefersANearerStorageOutlineAndTheServerWidensOnlyForIt() {
        Player player = place(host.client.f_91074_, host.client.f_91073_);
        HitResult stone = new BlockHitResult(new Vec3(0.5, 65.5, 6), Direction.NORTH, new BlockPos(0, 65, 6), false);
        // The ray is given the stone hit, yet the fridge nearer on the same line is returned, with
        // its hit point on the face at z 3.
        HitResult picked = DecorStorageRay.pick(player, 4.5, 1F, stone);
        assertEquals(new BlockPos(0, 65, 3), ((BlockHitResult) picked).m_82425_());
        assertEquals(3.0, picked.m_82450_().f_82481_, 1e-6);
        HitResult near = new BlockHitResult(new Vec3(0.5, 65.5, 2), Direction.NORTH, new BlockPos(0, 65, 2), false);
        // A hit at z 2, before the fridge, is returned as the very same object.
        assertSame(near, DecorStorageRay.pick(player, 4.5, 1F, near));
        // For the server player, with the same blocks, the stone hit comes back unchanged.
        assertSame(stone, DecorStorageRay.pick(place(host.player, host.player.m_9236_()), 4.5, 1F, stone));

        assertTrue(DecorStorageRay.validPacketPoint(host.player, new BlockHitResult(new Vec3(0.5, 65.5, 3), Direction.NORTH, new BlockPos(0, 65, 3), false)));
        // z 1.7 is not on the fridge block named, and the stone hit at z 6 is not a storage block,
        // so both are rejected.
        assertFalse(DecorStorageRay.validPacketPoint(host.player, new BlockHitResult(new Vec3(0.5, 65.5, 1.7), Direction.NORTH, new BlockPos(0, 65, 3), false)));
        assertFalse(DecorStorageRay.validPacketPoint(host.player, new BlockHitResult(new Vec3(0.5, 65.5, 6), Direction.NORTH, new BlockPos(0, 65, 6), false)));
    }

    @Test
    void storageUseSucceedsOnlyForAPreciseEmptyHandedPass() {
        // Only a PASS with the booleans true, false, true becomes SUCCESS; changing the first or
        // second boolean keeps PASS, and a FAIL is returned as given.
        assertEquals(InteractionResult.SUCCESS, DecorStorageUse.result(InteractionResult.PASS, true, false, true));
        assertEquals(InteractionResult.PASS, DecorStorageUse.result(InteractionResult.PASS, true, true, true));
        assertEquals(InteractionResult.PASS, DecorStorageUse.result(InteractionResult.PASS, false, false, true));
        assertEquals(InteractionResult.FAIL, DecorStorageUse.result(InteractionResult.FAIL, true, false, true));
    }

    @Test
    void vehiclePartsCountOnlyUnderTheirAnchorsFootprint() {
        Level level = host.client.f_91073_;
        BlockPos anchor = new BlockPos(40, 64, 40);
        level.m_7731_(anchor, block("doomsday_decoration:taxi_1").m_49966_(), 3);
        var body = block("doomsday_decoration:green_hummer_2").m_49966_();
        assertTrue(DecorVehicleUse.handles(level, anchor, level.m_8055_(anchor)));
        // Picks a footprint cell of the taxi profile other than the anchor's own offset.
        var covered = DecorVehicleProfiles.CELLS.get("doomsday_decoration:taxi_1").stream().filter(c -> !c.equals(new BlockPos(0, 0, 0))).findFirst().orElseThrow();
        assertTrue(DecorVehicleUse.handles(level, anchor.m_7918_(covered.m_123341_(), covered.m_123342_(), covered.m_123343_()), body));
        // 9 blocks along z is past the footprint, so the same body block there is not handled.
        assertFalse(DecorVehicleUse.handles(level, anchor.m_7918_(0, 0, 9), body));
        // A stone block in a covered cell is not a vehicle part, so it is not handled either.
        assertFalse(DecorVehicleUse.handles(level, anchor.m_7918_(covered.m_123341_(), covered.m_123342_(), covered.m_123343_()), Blocks.f_50069_.m_49966_()));
    }
}

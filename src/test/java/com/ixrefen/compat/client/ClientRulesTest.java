/*
 * Checks three client rules by calling their static entry points directly:
 * ParcoolManualActions.beforeStart cancelling a HangOn grip, CrackBudget.allow admitting cracks by
 * squared distance, and DistantFogBridge.density. The grip test keeps one LocalPlayer and one
 * Parkourability across several states, so each assertion depends on the flags left set by the
 * steps before it. The wall-run key state is global, so it is released at the end and later tests
 * do not see it held.
 */
package com.ixrefen.compat.client;

import static org.junit.jupiter.api.Assertions.*;

import com.alrex.parcool.api.action.ParCoolActionEvent;
import com.alrex.parcool.client.input.ParCoolKeyBinds;
import com.alrex.parcool.common.Parkourability;
import com.alrex.parcool.common.action.InteractingWallDirection;
import com.alrex.parcool.common.action.ParCoolActions;
import com.alrex.parcool.common.action.impl.HangOn;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The rules the client jobs rest on: grips beside wall runs, the crack budget's bands, the far-fog density. */
class ClientRulesTest {
    @Test
    void gripIsRefusedWhileAHorizontalWallRunRunsOrIsAboutToStart() {
        LocalPlayer player = new LocalPlayer(new ClientLevel(Level.f_46428_), new GameProfile(UUID.randomUUID(), "Alex"));
        Parkourability parkour = new Parkourability();
        // Attaching links this Parkourability to the player, so beforeStart reads the action flags
        // set on parkour below.
        Parkourability.attach(player, parkour);
        parkour.get(ParCoolActions.HORIZONTAL_WALL_RUN).setDoing(true);
        assertTrue(start(player));
        parkour.get(ParCoolActions.HORIZONTAL_WALL_RUN).setDoing(false);
        assertFalse(start(player));
        // Running fast along a wall (view at most ~45 degrees off its axis) with the wall-run key held.
        parkour.get(ParCoolActions.FAST_RUN).setDoing(true);
        parkour.getCapabilities().set(ParCoolActions.HORIZONTAL_WALL_RUN, true);
        ParCoolKeyBinds.HORIZONTAL_WALL_RUN.state().setDown(true);
        parkour.getAdditionalProperties().setDefaultWallInteraction(new InteractingWallDirection(new Vec3(1, 0, 0)));
        assertTrue(start(player));
        // Facing the wall is no wall run.
        parkour.getAdditionalProperties().setDefaultWallInteraction(new InteractingWallDirection(new Vec3(0, 0, 1)));
        assertFalse(start(player));
        ParCoolKeyBinds.HORIZONTAL_WALL_RUN.state().setDown(false);
    }

    /**
     * Posts a grip attempt through beforeStart and reports whether it was cancelled; true means
     * the grip was refused.
     */
    static boolean start(LocalPlayer player) {
        var event = new ParCoolActionEvent.TryToStart(player, new HangOn());
        ParcoolManualActions.beforeStart(event);
        return event.isCanceled();
    }

    @Test
    void crackBudgetCountsOnlyTheMiddleBand() {
        CrackBudget budget = new CrackBudget();
        // The first argument is a squared distance: 24.1 squared lies just past 24 blocks, so an
        // unoutlined crack is refused there while an outlined one still passes.
        assertFalse(budget.allow(24.1 * 24.1, false), "beyond 24 blocks");
        assertTrue(budget.allow(24.1 * 24.1, true), "outlined always passes");
        // 64 is 8 blocks squared and 100 is 10 blocks squared; all thirty calls at 8 blocks pass,
        // the next twenty-four at 10 blocks pass, and the twenty-fifth at 10 blocks is refused.
        for (int i = 0; i < 30; i++) assertTrue(budget.allow(64.0, false));
        for (int i = 0; i < 24; i++) assertTrue(budget.allow(100.0, false));
        assertFalse(budget.allow(100.0, false));
    }

    @Test
    void farFogDensityMatchesTheVanillaOpacityAtTheHandoff() {
        // With handoff 50 on a range of 0 to 100 the fraction is 0.5; (1.665 × 0.5)² ≈ 0.693 and
        // exp(-0.693) ≈ 0.5, which matches the smoothstep value 0.25 × (3 − 1) = 0.5.
        float density = DistantFogBridge.density(0F, 100F, 50F);
        assertEquals(1.665F, density, 1e-3);
        // 1 - exp(-(d f)^2) equals the smoothstep opacity f^2 (3 - 2 f) at the handoff fraction.
        assertEquals(0.5, 1 - Math.exp(-Math.pow(density * 0.5, 2)), 1e-4);
        // A handoff of 4 and one of −50 yield the same density, so any fraction below 4/100 is
        // raised to that floor.
        assertEquals(DistantFogBridge.density(0F, 100F, 4F), DistantFogBridge.density(0F, 100F, -50F), "clamped at 0.04");
    }
}

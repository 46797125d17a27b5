/*
 * Vetoes ParCool action starts and continuations depending on held weapons, item use and key
 * state. beforeStart and beforeContinue listen at highest priority for ParCool's events and cancel
 * them. The public rule methods take plain classes and booleans, so each decision can be evaluated
 * without a live player. A start is checked in a fixed order: item use, free-hand actions with a
 * weapon in either hand, grip actions during a horizontal wall run, and last vault and wall run
 * against the hang key.
 */
package com.ixrefen.compat.client;

import com.alrex.parcool.api.action.Action;
import com.alrex.parcool.api.action.ParCoolActionEvent;
import com.alrex.parcool.client.input.ParCoolKeyBinds;
import com.alrex.parcool.common.Parkourability;
import com.alrex.parcool.common.action.InteractingWallDirection;
import com.alrex.parcool.common.action.ParCoolActions;
import com.alrex.parcool.common.action.impl.ClimbUp;
import com.alrex.parcool.common.action.impl.Crawl;
import com.alrex.parcool.common.action.impl.HangDown;
import com.alrex.parcool.common.action.impl.HangOn;
import com.alrex.parcool.common.action.impl.HideInBlock;
import com.alrex.parcool.common.action.impl.HorizontalWallRun;
import com.alrex.parcool.common.action.impl.PoleClimb;
import com.alrex.parcool.common.action.impl.RideZipline;
import com.alrex.parcool.common.action.impl.SlideDown;
import com.alrex.parcool.common.action.impl.Vault;
import com.alrex.parcool.common.action.impl.WallRun;
import com.alrex.parcool.util.VectorUtil;
import com.tacz.guns.api.item.IGun;

import me.xjqsh.lrtactical.api.item.IMeleeWeapon;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Exclusions between ParCool actions and held weapons. */
public final class ParcoolManualActions {
    private ParcoolManualActions() {
    }

    public static void register() {
        MinecraftForge.EVENT_BUS.register(ParcoolManualActions.class);
    }

    /**
     * Vault and wall run are refused unless hanging is true; holdDown false disables the rule.
     * Subclasses also match through isAssignableFrom.
     */
    public static boolean blocks(Class<?> action, boolean holdDown, boolean hanging) {
        return holdDown && !hanging && (Vault.class.isAssignableFrom(action)
                || WallRun.class.isAssignableFrom(action));
    }

    /**
     * Hang-on, hang-down and slide-down form the grip group.
     */
    private static boolean isGrip(Class<?> action) {
        return HangOn.class.isAssignableFrom(action)
                || HangDown.class.isAssignableFrom(action)
                || SlideDown.class.isAssignableFrom(action);
    }

    /**
     * Grip actions are blocked while a horizontal wall run is running or about to start.
     */
    public static boolean blocksGrip(Class<?> action, boolean holdDown, boolean wallRunning,
                                     boolean wallRunStarting) {
        return holdDown && isGrip(action) && (wallRunning || wallRunStarting);
    }

    /**
     * A wall run is intended when the view is no more than about 45 degrees
     * off the wall axis.
     */
    public static boolean wallRunIntent(boolean fastRunning, boolean runHeld,
                                        boolean permit, double aimOnWallAxis) {
        // Example: an axis value of -0.5 passes because its absolute value is within 0.7071, while
        // 0.9 fails.
        return fastRunning && runHeld && permit && Math.abs(aimOnWallAxis) <= 0.7071;
    }

    /**
     * Actions needing free hands: the grip group, both wall runs, pole climb, climb-up and zipline
     * riding.
     */
    private static boolean needsFreeGrip(Class<?> action) {
        return isGrip(action)
                || WallRun.class.isAssignableFrom(action)
                || HorizontalWallRun.class.isAssignableFrom(action)
                || PoleClimb.class.isAssignableFrom(action)
                || ClimbUp.class.isAssignableFrom(action)
                || RideZipline.class.isAssignableFrom(action);
    }

    private static boolean weapon(Object item) {
        return item instanceof IGun || item instanceof IMeleeWeapon;
    }

    /**
     * Items are typed as Object, so null or any non-weapon value counts as unarmed.
     */
    public static boolean blocksArmed(Class<?> action, boolean holdDown,
                                      Object mainHand, Object offHand) {
        return holdDown && needsFreeGrip(action) && (weapon(mainHand) || weapon(offHand));
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void beforeStart(ParCoolActionEvent.TryToStart event) {
        Player player = event.getPlayer();
        // Events for players failing m_7578_ pass through untouched.
        if (!player.m_7578_()) return;
        // While m_6117_ holds, every action start is cancelled.
        if (player.m_6117_()) {
            event.setCanceled(true);
            return;
        }
        Action action = event.getAction();
        // A gun or melee weapon in either hand cancels any free-hand action before the
        // grip-specific checks run.
        if (needsFreeGrip(action.getClass()) && blocksArmed(action.getClass(), true,
                player.m_21205_().m_41720_(), player.m_21206_().m_41720_())) {
            event.setCanceled(true);
            return;
        }
        if (isGrip(action.getClass())) {
            Parkourability parkourability = Parkourability.get(player);
            if (parkourability == null) return;
            boolean wallRunning = parkourability
                    .get(ParCoolActions.HORIZONTAL_WALL_RUN).isDoing();
            boolean wallRunStarting = false;
            // A wall run counts as starting when fast-running, permitted and the wall-run key is
            // held, with the view direction tested against the default wall through wallRunIntent.
            if (!wallRunning && parkourability.get(ParCoolActions.FAST_RUN).isDoing()
                    && parkourability.permit(ParCoolActions.HORIZONTAL_WALL_RUN)
                    && ParCoolKeyBinds.HORIZONTAL_WALL_RUN.state().isDown()) {
                InteractingWallDirection wall = parkourability.getAdditionalProperties()
                        .getDefaultWallInteraction();
                if (wall != null) {
                    Vec3 view = VectorUtil.fromYawDegree(player.m_146908_());
                    wallRunStarting = wallRunIntent(true, true, true,
                            view.m_82526_(wall.asVec()));
                }
            }
            if (blocksGrip(action.getClass(), true, wallRunning, wallRunStarting)) {
                event.setCanceled(true);
            }
            // Grip actions return here, so they never reach the vault and wall run rule.
            return;
        }
        // Only vault and wall run continue; the hang key state is passed as hanging, so without it
        // they are cancelled.
        if (!(action instanceof Vault) && !(action instanceof WallRun)) return;
        if (blocks(action.getClass(), true, ParCoolKeyBinds.HANG.state().isDown())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void beforeContinue(ParCoolActionEvent.TryToContinue event) {
        Player player = event.getPlayer();
        Action action = event.getAction();
        if (!player.m_7578_()) return;
        // Climb-up, crawl and hiding continue regardless of what is held.
        if (action instanceof ClimbUp || action instanceof Crawl
                || action instanceof HideInBlock) {
            return;
        }
        // Item use cancels the continuation of every action not exempted above.
        if (player.m_6117_()) {
            event.setCanceled(true);
            return;
        }
        if (!needsFreeGrip(action.getClass())) return;
        if (blocksArmed(action.getClass(), true, player.m_21205_().m_41720_(),
                player.m_21206_().m_41720_())) {
            event.setCanceled(true);
        }
    }
}

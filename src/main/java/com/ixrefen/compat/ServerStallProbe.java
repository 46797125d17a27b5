/*
 * Watches the server thread from a daemon thread and logs its stack while a tick or shutdown runs
 * too long. Server start replaces the probe, and each tick opens and closes a StallWindow.
 * Stopping opens a save/shutdown window, which stopped closes before it ends the loop. The
 * volatile probe field is read once into a local per handler, so a concurrent swap never splits
 * one handler across two probes.
 */
package com.ixrefen.compat;

import com.mojang.logging.LogUtils;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Diagnostic: logs the server thread's stack when a tick or the shutdown phase stays unfinished. */
@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ServerStallProbe {
    private static volatile Probe probe;

    private ServerStallProbe() {
    }

    private static final class Probe implements Runnable {
        final StallWindow window = new StallWindow();
        final Thread serverThread;
        /**
         * stopping stops tick tracking so a late tick end cannot close the shutdown window;
         * stopped ends the polling loop.
         */
        volatile boolean stopping;
        volatile boolean stopped;

        Probe(Thread serverThread) {
            this.serverThread = serverThread;
        }

        @Override
        public void run() {
            // Polls about once a second and exits when stopped, when the server thread dies, or on
            // interrupt.
            while (!stopped && serverThread.isAlive()) {
                try {
                    Thread.sleep(1_000L);
                } catch (InterruptedException ignored) {
                    return;
                }
                long now = System.nanoTime();
                StallWindow.Checkpoint checkpoint = window.poll(now);
                // A null checkpoint means nothing to report this round.
                if (checkpoint == null) continue;
                // The stack is captured before re-checking window.current, and the report is
                // dropped if the window changed meanwhile or the probe stopped, so a late trace is
                // not blamed on a closed checkpoint.
                StackTraceElement[] stack = serverThread.getStackTrace();
                if (!window.current(checkpoint) || stopped) continue;
                // Duration is truncated to whole seconds, e.g. 2.7 s since started() prints 2s.
                var message = new StringBuilder("[Afterfall Stall] ").append(checkpoint.phase())
                        .append(" unfinished for ").append((now - checkpoint.started()) / 1_000_000_000L)
                        .append("s; state=").append(serverThread.getState());
                // At most 32 frames are logged.
                for (int i = 0; i < Math.min(32, stack.length); i++) message.append("\n    at ").append(stack[i]);
                LogUtils.getLogger().warn(message.toString());
            }
        }
    }

    @SubscribeEvent
    public static void started(ServerStartedEvent event) {
        Probe old = probe;
        // The previous probe is flagged so its loop exits on its next check.
        if (old != null) old.stopped = true;
        Probe created = new Probe(event.getServer().m_6304_());
        probe = created;
        Thread thread = new Thread(created, "Afterfall stall diagnostics");
        // Daemon, so the diagnostic thread never keeps the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        Probe current = probe;
        if (current == null || current.stopping) return;
        // START opens a tick window; any other phase closes it.
        if (event.phase == TickEvent.Phase.START) current.window.begin("tick", System.nanoTime());
        else current.window.end();
    }

    @SubscribeEvent
    public static void stopping(ServerStoppingEvent event) {
        Probe current = probe;
        if (current == null) return;
        current.stopping = true;
        // The shutdown window opens after stopping is set, so no tick event can end it; only
        // stopped does.
        current.window.begin("save/shutdown", System.nanoTime());
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        Probe current = probe;
        if (current != null) {
            current.stopped = true;
            current.window.end();
        }
        // Cleared so tick events after stop return early.
        probe = null;
    }
}

// Stand-in for Superb Warfare's KillMessageHandler: the client kill-record queue.
package com.atsuishio.superbwarfare.event;

import com.atsuishio.superbwarfare.tools.LivingKillRecord;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class KillMessageHandler {
    public static final KillMessageHandler INSTANCE = new KillMessageHandler();
    private final Queue<LivingKillRecord> queue = new ConcurrentLinkedQueue<>();

    private KillMessageHandler() {
    }

    public Queue<LivingKillRecord> getQUEUE() { return queue; }
}

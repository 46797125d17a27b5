// Stand-in for Superb Warfare's KillMessageConfig: the kill-feed length setting.
package com.atsuishio.superbwarfare.config.client;

import java.util.concurrent.atomic.AtomicInteger;

public class KillMessageConfig {
    public static final AtomicInteger KILL_MESSAGE_COUNT = new AtomicInteger(5);
}

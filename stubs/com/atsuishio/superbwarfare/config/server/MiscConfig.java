// Stand-in for Superb Warfare's MiscConfig: the kill-feedback switch.
package com.atsuishio.superbwarfare.config.server;

import java.util.concurrent.atomic.AtomicBoolean;

public class MiscConfig {
    public static final AtomicBoolean SEND_KILL_FEEDBACK = new AtomicBoolean(true);
}

// Stand-in for ParCool's ActionCapabilities: which actions a player has unlocked.
package com.alrex.parcool.common.action;

import com.alrex.parcool.api.action.ActionEntry;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.server.level.ServerPlayer;

public class ActionCapabilities {
    private final Set<ActionEntry<?>> unlocked = new HashSet<>();

    public boolean can(ActionEntry<?> entry) { return unlocked.contains(entry); }

    public void set(ActionEntry<?> entry, boolean value) {
        if (value) unlocked.add(entry); else unlocked.remove(entry);
    }

    public void unlock(ServerPlayer player, ActionEntry<?> entry) { set(entry, true); }
}

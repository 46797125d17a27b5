// Stand-in for Minecraft's ClickEvent: what clicking a piece of chat text does.
package net.minecraft.network.chat;

import java.util.Objects;

public class ClickEvent {
    public enum Action {
        /**
         * Minecraft defines further actions, such as open_url and suggest_command; this stub has
         * only this one.
         */
        RUN_COMMAND("run_command");

        private final String name;

        Action(String name) { this.name = name; }

        public String getName() { return name; }
    }

    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() { return action; }
    public String getValue() { return value; }

    @Override public boolean equals(Object o) { return o instanceof ClickEvent e && e.action == action && e.value.equals(value); }
    @Override public int hashCode() { return Objects.hash(action, value); }
    @Override public String toString() { return "ClickEvent{action=" + action + ", value='" + value + "'}"; }
}

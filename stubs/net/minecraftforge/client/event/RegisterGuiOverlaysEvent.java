// Stand-in for Forge's RegisterGuiOverlaysEvent: overlays registered above all others, in order.
package net.minecraftforge.client.event;

import java.util.Map;

import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final Map<String, IGuiOverlay> overlays;

    /** overlays: the host's ordered map (e.g. a LinkedHashMap) that registrations go into, drawn last-registered on top. */
    public RegisterGuiOverlaysEvent(Map<String, IGuiOverlay> overlays) { this.overlays = overlays; }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        overlays.remove(id);
        overlays.put(id, overlay);
    }
}

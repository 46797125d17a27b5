/*
 * Builds translatable guidance text under afterfall.guidance and names the keys currently bound to
 * game controls. compact and detail join an action's summary with its control text, filled with
 * the names of the keys Controls.keys lists for it.
 */
package com.ixrefen.compat.revision127.client;

import com.ixrefen.compat.revision127.Controls;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class ControlHints {
    private ControlHints() {}
    /**
     * Scans every key mapping for a matching name. An unbound mapping (m_90862_ true) or no match
     * gives the unassigned text.
     */
    public static Component key(String id) {
        for (KeyMapping mapping : Minecraft.m_91087_().f_91066_.f_92059_) {
            if (mapping.m_90860_().equals(id)) return mapping.m_90862_() ? text("unassigned") : mapping.m_90863_();
        }
        return text("unassigned");
    }
    public static MutableComponent text(String key, Object... values) {
        return Component.m_237110_("afterfall.guidance." + key, values);
    }
    private static Object[] bindings(String id) {
        // Names keep the order of Controls.keys, which the placeholders in the translated text
        // rely on.
        return Controls.keys(id).stream().map(ControlHints::key).toArray();
    }
    public static Component compact(String id) {
        // Any id not in Controls.ACTIONS gets the passive text instead.
        if (!Controls.ACTIONS.contains(id)) return text("passive");
        return text("summary." + id).m_130946_("\n").m_7220_(text("quick." + id, bindings(id)));
    }
    public static Component detail(String id) {
        if (!Controls.ACTIONS.contains(id)) return text("passive");
        MutableComponent result = text("summary." + id).m_130946_("\n\n").m_7220_(text("control." + id, bindings(id)));
        // The empty-hands line is added only for the eight actions Controls.needsEmptyHands lists.
        if (Controls.needsEmptyHands(id)) result.m_130946_("\n").m_7220_(text("empty_hands"));
        return result;
    }
}

// Stand-in for ParCool's Parkourability: a player's actions, unlocks, skill trees and stamina.
package com.alrex.parcool.common;

import com.alrex.parcool.api.action.Action;
import com.alrex.parcool.api.action.ActionEntry;
import com.alrex.parcool.api.stamina.IReadableStamina;
import com.alrex.parcool.common.action.ActionCapabilities;
import com.alrex.parcool.common.action.AdditionalProperties;
import com.alrex.parcool.common.skilltree.SkillTree;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.player.Player;

public class Parkourability {
    private static final Map<Player, Parkourability> PLAYERS = new WeakHashMap<>();
    private final Map<ActionEntry<?>, Action> actions = new HashMap<>();
    private final ActionCapabilities capabilities = new ActionCapabilities();
    private final AdditionalProperties additionalProperties = new AdditionalProperties();
    private final List<SkillTree> skillTrees = new ArrayList<>();
    private IReadableStamina stamina;

    public static synchronized void attach(Player player, Parkourability parkourability) { PLAYERS.put(player, parkourability); }

    public static synchronized Parkourability get(Player player) { return PLAYERS.get(player); }

    @SuppressWarnings("unchecked")
    public <T extends Action> T get(ActionEntry<T> entry) {
        return (T) actions.computeIfAbsent(entry, ActionEntry::create);
    }

    public boolean permit(ActionEntry<?> entry) { return capabilities.can(entry); }

    public ActionCapabilities getCapabilities() { return capabilities; }

    public AdditionalProperties getAdditionalProperties() { return additionalProperties; }

    public List<SkillTree> getSkillTrees() { return skillTrees; }

    public IReadableStamina getStamina() { return stamina; }

    public void setStamina(IReadableStamina stamina) { this.stamina = stamina; }
}

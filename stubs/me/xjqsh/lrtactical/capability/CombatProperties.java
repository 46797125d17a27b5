// Stand-in for LR Tactical's per-player combat properties: attack cooldown and drawing state.
package me.xjqsh.lrtactical.capability;

import net.minecraft.world.entity.player.Player;

public class CombatProperties {
    private final Player entity;
    private int coolDownTick;
    private boolean drawing;

    public CombatProperties(Player entity) { this.entity = entity; }

    public int getCoolDownTick() { return coolDownTick; }

    public void setCoolDownTick(int coolDownTick) { this.coolDownTick = coolDownTick; }

    public boolean isDrawing() { return drawing; }

    public void setDrawing(boolean drawing) { this.drawing = drawing; }
}

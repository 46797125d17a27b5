// Stand-in for LR Tactical's CombatData: draw/put-away times and per-action attack timing and movement.
package me.xjqsh.lrtactical.item.melee;

import java.util.EnumMap;
import java.util.Map;
import me.xjqsh.lrtactical.api.melee.MeleeAction;

public class CombatData {
    private final int drawTime;
    private final int putAwayTime;
    private final Map<MeleeAction, Integer> coolDowns = new EnumMap<>(MeleeAction.class);
    private final Map<MeleeAction, Integer> delays = new EnumMap<>(MeleeAction.class);
    private final Map<MeleeAction, MeleeMovement> movements = new EnumMap<>(MeleeAction.class);

    public CombatData(int drawTime, int putAwayTime) {
        this.drawTime = drawTime;
        this.putAwayTime = putAwayTime;
    }

    public int getDrawTime() { return drawTime; }

    public int getPutAwayTime() { return putAwayTime; }

    public void setAction(MeleeAction action, int coolDown, int delay, MeleeMovement movement) {
        coolDowns.put(action, coolDown);
        delays.put(action, delay);
        if (movement != null) movements.put(action, movement);
    }

    public int getCoolDown(MeleeAction action) { return coolDowns.getOrDefault(action, 0); }

    public int getDelay(MeleeAction action) { return delays.getOrDefault(action, 0); }

    public MeleeMovement getMovement(MeleeAction action) { return movements.get(action); }

    public static class MeleeMovement {
        public MeleeMovement(float distance) {}
    }
}

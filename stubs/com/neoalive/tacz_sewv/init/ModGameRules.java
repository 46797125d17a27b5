// Stand-in for tacz_sewv's ModGameRules: only the game rule key this mod sets.
package com.neoalive.tacz_sewv.init;

import net.minecraft.world.level.GameRules;

public class ModGameRules {
    public static final GameRules.Key<GameRules.BooleanValue> CAN_MOBS_DAMAGE_VEHICLES =
            new GameRules.Key<>("canMobsDamageVehicles", () -> new GameRules.BooleanValue(false));
}

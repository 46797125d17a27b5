// Stand-in for Mob Spider Climb's Config: its spec and the onLoad handler its config events reach.
package io.github.ferrinember.mobspiderclimb;

import net.minecraftforge.fml.event.config.ModConfigEvent;

public class Config {
    static final Object SPEC = new Object();
    /** Host: how many times the mod has read its config. */
    public static int loads;

    static void onLoad(ModConfigEvent event) {
        loads++;
    }
}

// Stand-in for Thirst's PlayerThirst: accumulated thirst exhaustion.
package dev.ghen.thirst.content.thirst;

import net.minecraft.world.entity.player.Player;

public class PlayerThirst {
    private float exhaustion;

    public void addExhaustion(Player player, float amount) { exhaustion += amount; }
}

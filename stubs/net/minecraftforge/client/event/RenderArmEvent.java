// Stand-in for Forge's RenderArmEvent: a first-person arm about to be drawn.
package net.minecraftforge.client.event;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class RenderArmEvent extends Event {
    private final AbstractClientPlayer player;

    public RenderArmEvent(AbstractClientPlayer player) { this.player = player; }

    public AbstractClientPlayer getPlayer() { return player; }
}

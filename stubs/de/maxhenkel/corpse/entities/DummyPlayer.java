// Stand-in for Corpse's DummyPlayer: the fake player a corpse renders with its stored profile.
package de.maxhenkel.corpse.entities;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class DummyPlayer extends Player {
    public DummyPlayer(Level level, GameProfile profile) { super(level, profile); }
}

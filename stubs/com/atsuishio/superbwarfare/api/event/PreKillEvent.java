// Stand-in for Superb Warfare's PreKillEvent: only the cancelable SendKillMessage event this mod posts.
package com.atsuishio.superbwarfare.api.event;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class PreKillEvent extends Event {
    protected PreKillEvent(Player attacker, DamageSource source, LivingEntity target) {
    }

    @Cancelable
    public static class SendKillMessage extends PreKillEvent {
        public SendKillMessage(Player attacker, DamageSource source, LivingEntity target) {
            super(attacker, source, target);
        }
    }
}

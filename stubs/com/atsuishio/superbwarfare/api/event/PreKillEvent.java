// Stand-in for Superb Warfare's PreKillEvent: only the cancelable SendKillMessage event this mod posts.
package com.atsuishio.superbwarfare.api.event;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class PreKillEvent extends Event {
    private final Player attacker;
    private final DamageSource source;
    private final LivingEntity target;

    protected PreKillEvent(Player attacker, DamageSource source, LivingEntity target) {
        this.attacker = attacker;
        this.source = source;
        this.target = target;
    }

    public Player getAttacker() { return attacker; }

    public DamageSource getSource() { return source; }

    public LivingEntity getTarget() { return target; }

    @Cancelable
    public static class SendKillMessage extends PreKillEvent {
        public SendKillMessage(Player attacker, DamageSource source, LivingEntity target) {
            super(attacker, source, target);
        }
    }
}

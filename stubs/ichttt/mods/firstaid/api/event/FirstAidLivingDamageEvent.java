// Stand-in for First Aid's FirstAidLivingDamageEvent: cancelable per-part damage event with before/after models.
package ichttt.mods.firstaid.api.event;

import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Cancelable;

/**
 * Cancelable event that stores a damage source and the player's damage models before and after a
 * hit, returning each unchanged.
 */
@Cancelable
public class FirstAidLivingDamageEvent extends LivingEvent {
    private final DamageSource source;
    private final AbstractPlayerDamageModel beforeDamage;
    private final AbstractPlayerDamageModel afterDamage;

    public FirstAidLivingDamageEvent(LivingEntity entity, AbstractPlayerDamageModel afterDamage,
                                     AbstractPlayerDamageModel beforeDamage, DamageSource source) {
        super(entity);
        this.afterDamage = afterDamage;
        this.beforeDamage = beforeDamage;
        this.source = source;
    }

    public DamageSource getSource() { return source; }

    public AbstractPlayerDamageModel getBeforeDamage() { return beforeDamage; }

    public AbstractPlayerDamageModel getAfterDamage() { return afterDamage; }
}

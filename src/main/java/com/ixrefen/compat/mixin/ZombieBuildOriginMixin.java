/*
 * Wraps the EventBus post made by BuildAction.execute so the event is dispatched inside
 * ZombieBuildNoise.withPlacement. The call is tagged with whether the acting mob counts as a
 * zombie under ZombieLife.isZombie. Listeners that run during that post can then ask
 * ZombieBuildNoise where the placement came from.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.ZombieBuildNoise;
import com.ixrefen.compat.ZombieLife;
import com.tik.zbb.ai.action.MobActionContext;
import com.tik.zbb.ai.action.actions.build.BuildRequest;

import org.greenrobot.eventbus.EventBus;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "com.tik.zbb.ai.action.actions.build.BuildAction", remap = false)
public abstract class ZombieBuildOriginMixin {
    @Redirect(
            method = "execute(Lcom/tik/zbb/ai/action/MobActionContext;Lcom/tik/zbb/ai/action/actions/build/BuildRequest;)Z",
            at = @At(
                    value = "INVOKE",
                    target = "Lorg/greenrobot/eventbus/EventBus;post(Ljava/lang/Object;)V"),
            require = 1)
    private void afterfall$placementOrigin(
            EventBus bus,
            Object event,
            MobActionContext context,
            BuildRequest request) {
        // The post runs inside the lambda rather than before the call, so whatever state
        // withPlacement sets is present while every listener runs.
        ZombieBuildNoise.withPlacement(ZombieLife.isZombie(context.mob()), () -> bus.post(event));
    }
}

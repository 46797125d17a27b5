/*
 * Makes tacz_sewv's login handler treat every player as having received the book, by redirecting
 * the hasReceivedBook call inside onPlayerLoggedIn to a constant true. The data object and player
 * id are ignored, and the real hasReceivedBook is not called from that site. @Pseudo keeps the
 * mixin from failing when the handler class is absent.
 */
package com.ixrefen.compat.mixin;

import com.neoalive.tacz_sewv.entity.ai.utility.PlayerDoctrineData;

import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "com.neoalive.tacz_sewv.crew.PlayerJoinHandler", remap = false)
public abstract class DoctrineStarterMixin {

    @Redirect(method = "onPlayerLoggedIn("
                    + "Lnet/minecraftforge/event/entity/player/PlayerEvent$PlayerLoggedInEvent;)V",
            at = @At(value = "INVOKE",
                    target = "Lcom/neoalive/tacz_sewv/entity/ai/utility/"
                            + "PlayerDoctrineData;hasReceivedBook(Ljava/util/UUID;)Z"),
            require = 1)
    private static boolean afterfall$noStarterLedger(
            PlayerDoctrineData ignoredData, UUID ignoredId) {
        return true;
    }
}

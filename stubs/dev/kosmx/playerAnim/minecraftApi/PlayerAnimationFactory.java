// Stand-in for playerAnimator's PlayerAnimationFactory: registered per-player layer factories.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public interface PlayerAnimationFactory {
    IAnimation invoke(AbstractClientPlayer player);

    FactoryHolder ANIMATION_DATA_FACTORY = new FactoryHolder();

    final class FactoryHolder {
        private record Entry(int priority, PlayerAnimationFactory factory) {}

        private final Map<ResourceLocation, Entry> factories = new LinkedHashMap<>();

        public void registerFactory(ResourceLocation id, int priority, PlayerAnimationFactory factory) {
            factories.put(id, new Entry(priority, factory));
        }

        /** Builds every registered layer for a player and adds it to the player's stack. */
        public void prepareAnimations(AbstractClientPlayer player) {
            for (Entry entry : factories.values()) {
                IAnimation animation = entry.factory.invoke(player);
                // Layers go only onto the player's stack here; playerAnimator's also keeps each
                // one by its factory id.
                if (animation != null) PlayerAnimationAccess.getPlayerAnimLayer(player).addAnimLayer(entry.priority, animation);
            }
        }
    }
}

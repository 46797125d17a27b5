// Stand-in for TaCZ's player-animator asset manager: keyframe animations by asset id and name.
package com.tacz.guns.compat.playeranimator.animation;

import com.ixrefen.compat.mixin.client.TaczProneAnimationAccess;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public class PlayerAnimatorAssetManager implements TaczProneAnimationAccess {
    private static final PlayerAnimatorAssetManager INSTANCE = new PlayerAnimatorAssetManager();
    private final Map<ResourceLocation, Map<String, KeyframeAnimation>> animations = new HashMap<>();

    public static PlayerAnimatorAssetManager get() { return INSTANCE; }

    public void putAnimation(ResourceLocation id, String name, KeyframeAnimation animation) {
        animations.computeIfAbsent(id, k -> new HashMap<>()).put(name, animation);
    }

    private Optional<KeyframeAnimation> getAnimations(ResourceLocation id, String name) {
        Map<String, KeyframeAnimation> byName = animations.get(id);
        return byName == null ? Optional.empty() : Optional.ofNullable(byName.get(name));
    }

    @Override
    public Optional<KeyframeAnimation> afterfall$getProneAnimation(ResourceLocation animationId, String animatorName) {
        return getAnimations(animationId, animatorName);
    }
}

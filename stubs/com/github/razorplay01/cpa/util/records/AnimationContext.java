// Stand-in for CPA's AnimationContext: a player and its three animation containers.
package com.github.razorplay01.cpa.util.records;

import com.github.razorplay01.cpa.util.AnimationContainer;
import net.minecraft.client.player.AbstractClientPlayer;

public record AnimationContext(AbstractClientPlayer player, AnimationContainer mainAnimationContainer,
        AnimationContainer overlayAnimationContainer, AnimationContainer specialAnimationContainer) {
}

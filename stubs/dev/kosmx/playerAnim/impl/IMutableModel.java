// Stand-in for playerAnimator's IMutableModel: a model carrying its emote supplier.
package dev.kosmx.playerAnim.impl;

import dev.kosmx.playerAnim.core.impl.AnimationProcessor;
import java.util.function.Supplier;

public interface IMutableModel {
    void setEmoteSupplier(Supplier<AnimationProcessor> emoteSupplier);

    Supplier<AnimationProcessor> getEmoteSupplier();
}

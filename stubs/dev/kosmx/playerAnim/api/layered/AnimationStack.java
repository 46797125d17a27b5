// Stand-in for playerAnimator's AnimationStack: animation layers ordered by priority.
package dev.kosmx.playerAnim.api.layered;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike playerAnimator's, this stack is not an IAnimation and never ticks its layers.
 */
public class AnimationStack {
    private record Layer(int priority, IAnimation animation) {}

    private final List<Layer> layers = new ArrayList<>();

    public void addAnimLayer(int priority, IAnimation animation) {
        int index = 0;
        while (index < layers.size() && layers.get(index).priority <= priority) index++;
        layers.add(index, new Layer(priority, animation));
    }

    public boolean removeLayer(IAnimation animation) {
        return layers.removeIf(layer -> layer.animation == animation);
    }

    public List<IAnimation> getLayers() {
        List<IAnimation> out = new ArrayList<>();
        for (Layer layer : layers) out.add(layer.animation);
        return out;
    }
}

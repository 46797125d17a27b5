// Stand-in for playerAnimator's IBendHelper: the bend and bend direction set on each model part.
package dev.kosmx.playerAnim.impl.animation;

import com.mojang.blaze3d.vertex.PoseStack;
import dev.kosmx.playerAnim.core.util.Pair;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;
import org.joml.Quaternionf;

public interface IBendHelper {
    IBendHelper INSTANCE = new Store();

    void bend(ModelPart modelPart, Pair<Float, Float> bend);

    void initBend(ModelPart modelPart, Direction direction);

    /** Rotates the pose by the bend angle around the bend axis (which lies in the XZ plane). */
    static void rotateMatrixStack(PoseStack matrices, Pair<Float, Float> bend) {
        float axis = bend.getLeft();
        float angle = bend.getRight();
        matrices.m_252781_(new Quaternionf().rotateAxis(angle, (float) Math.cos(axis), 0.0F, (float) Math.sin(axis)));
    }

    final class Store implements IBendHelper {
        private final Map<ModelPart, Pair<Float, Float>> bends = new WeakHashMap<>();
        private final Map<ModelPart, Direction> directions = new WeakHashMap<>();

        @Override public synchronized void bend(ModelPart modelPart, Pair<Float, Float> bend) {
            if (bend == null) bends.remove(modelPart); else bends.put(modelPart, bend);
        }

        @Override public synchronized void initBend(ModelPart modelPart, Direction direction) {
            directions.put(modelPart, direction);
        }
    }
}

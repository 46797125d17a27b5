/*
 * Diagnostic logging for knife rendering, limited to items MeleeStyles maps whose id path ends in
 * "/knife". trigger, on inspect or attack inputs, opens a six-second sampling window, and begin
 * decides whether a frame is sampled. The other methods log pose matrices, bones, arms, baked
 * transforms and drawn quads for that frame. All counters and times are static and shared by every
 * caller.
 */
package com.ixrefen.compat.client;

import com.ixrefen.compat.MeleeStyles;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.client.model.bedrock.BedrockPart;

import java.util.Arrays;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.SingleThreadedRandomSource;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Rate-limited diagnostic logging of knife render state. */
public final class KnifeRenderProbe {
    private static final Logger LOG = LoggerFactory.getLogger("AfterfallKnifeProbe");
    /**
     * Count of accepted triggers, capped at 16.
     */
    private static int events;
    private static int samples;
    /**
     * System.nanoTime value after which begin stops sampling; 0 until a trigger or the first begin
     * sets it.
     */
    private static long deadline;
    /**
     * Earliest nanoTime at which the next sample may be taken.
     */
    private static long next;

    private KnifeRenderProbe() {
    }

    private static boolean knife(ItemStack stack) {
        return stack != null && MeleeStyles.mapped(stack)
                && MeleeStyles.id(stack).m_135815_().endsWith("/knife");
    }

    public static void trigger(ItemStack stack, String source) {
        if (!knife(stack) || events >= 16 || samples >= 100) {
            return;
        }
        if (!source.equals("inspect") && !source.startsWith("attack_")) {
            return;
        }
        events++;
        // Each trigger restarts the window at six seconds from now, and clearing next lets the
        // next begin sample at once.
        deadline = System.nanoTime() + 6_000_000_000L;
        next = 0L;
        LOG.info("[AFKnifeTrace] event={} input={} item={}", events, source, stack);
    }

    public static boolean begin(ItemStack stack) {
        if (samples >= 100 || !knife(stack)) {
            return false;
        }
        long now = System.nanoTime();
        // With no trigger and no sample yet, the first begin opens a one-second window instead.
        if (samples == 0 && deadline == 0L) {
            deadline = now + 1_000_000_000L;
        }
        // Frames outside the window, or within 750 ms of the previous sample, are not sampled.
        if (now > deadline || now < next) {
            return false;
        }
        samples++;
        next = now + 750_000_000L;
        LOG.info("[AFKnifeTrace] sample={} event={} item={}", samples, events, stack);
        // Elapsed time assumes a six-second window: a trigger at t and a sample at t+2s log 2000
        // ms.
        long started = deadline - 6_000_000_000L;
        LOG.info("[AFKnifeTrace] elapsedInputMs={}", (now - started) / 1_000_000L);
        return true;
    }

    private static String matrix(Matrix4f pose) {
        // Newlines are flattened so each matrix fits on one log line.
        String text = pose.toString().replace("\n", ";").replace("\r", "");
        return "position=" + pose.getTranslation(new Vector3f())
                + " scale=" + pose.getScale(new Vector3f()) + " matrix=" + text;
    }

    public static void pose(String key, PoseStack pose) {
        LOG.info("[AFKnifeTrace] {} {}", key, matrix(pose.m_85850_().m_252922_()));
    }

    public static void bone(String key, BedrockPart part) {
        if (part == null) {
            return;
        }
        LOG.info("[AFKnifeTrace] {} bone={} offset={},{},{} scale={},{},{} quaternionLengthSq={}",
                key, part.name, part.offsetX, part.offsetY, part.offsetZ, part.xScale,
                part.yScale, part.zScale, part.additionalQuaternion.lengthSquared());
    }

    public static void arm(ModelPart arm) {
        String explicit = "none";
        try {
            // The method is looked up by name; when the class lacks it or the call fails, explicit
            // stays "none".
            Object value = arm.getClass().getMethod("punchy$getExplicitTransform").invoke(arm);
            if (value instanceof Matrix4f matrix) {
                explicit = matrix(matrix);
            }
        } catch (ReflectiveOperationException ignored) {
        }
        LOG.info("[AFKnifeTrace] vanillaArm pivot={},{},{} rotation={},{},{} scale={},{},{} "
                        + "punchyExplicit={}",
                arm.f_104200_, arm.f_104201_, arm.f_104202_, arm.f_104203_, arm.f_104204_,
                arm.f_104205_, arm.f_233553_, arm.f_233554_, arm.f_233555_, explicit);
    }

    public static void baked(ItemStack stack, ItemDisplayContext context, PoseStack pose,
            BakedModel model) {
        ItemTransform transform = model.m_7442_().m_269404_(context);
        LOG.info("[AFKnifeTrace] baked item={} context={} model={} transformRotation={} "
                        + "transformPosition={} transformScale={}",
                stack, context, model.getClass().getName() + "@"
                        + Integer.toHexString(System.identityHashCode(model)),
                transform.f_111755_, transform.f_111756_, transform.f_111757_);
        pose("itemRendererInput", pose);
        LOG.info("[AFKnifeTrace] projection={}",
                RenderSystem.getProjectionMatrix().toString().replace("\n", ";"));
        LOG.info("[AFKnifeTrace] modelView={}",
                RenderSystem.getModelViewMatrix().toString().replace("\n", ";"));
    }

    public static void drawn(ItemStack stack, PoseStack pose, BakedModel model) {
        pose("finalDraw", pose);
        // A fixed seed, reset before each face, makes quad selection repeatable, so hashes can be
        // compared across logs.
        SingleThreadedRandomSource random = new SingleThreadedRandomSource(42L);
        Vector3f min = new Vector3f(Float.POSITIVE_INFINITY);
        Vector3f max = new Vector3f(Float.NEGATIVE_INFINITY);
        int hash = 1;
        int quads = 0;
        for (int i = 0; i < 7; i++) {
            random.m_188584_(42L);
            // Indexes 0–5 query each Direction; index 6 passes null for quads not tied to a face.
            Direction side = i == 6 ? null : Direction.values()[i];
            for (BakedQuad quad : model.m_213637_(null, side, random)) {
                int[] data = quad.m_111303_();
                // The hash folds in every quad's vertex data in query order.
                hash = 31 * hash + Arrays.hashCode(data);
                quads++;
                // Stride is ints per vertex assuming four vertices per quad; the first three ints
                // of each vertex are read as position floats.
                int stride = data.length / 4;
                if (stride < 3) {
                    continue;
                }
                for (int vertex = 0; vertex < 4; vertex++) {
                    Vector3f point = new Vector3f(Float.intBitsToFloat(data[vertex * stride]),
                            Float.intBitsToFloat(data[vertex * stride + 1]),
                            Float.intBitsToFloat(data[vertex * stride + 2]));
                    // The bounds stay at ±infinity when no quad has a usable stride.
                    min.min(point);
                    max.max(point);
                }
            }
        }
        LOG.info("[AFKnifeTrace] drawnModel={} quads={} vertexHash={} localMin={} localMax={} tag={}",
                model.getClass().getName(), quads, hash, min, max, stack.m_41783_());
    }
}

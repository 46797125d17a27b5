/*
 * Keeps one clothing HumanoidModel per Item and copies the wearer's pose onto it each time it is
 * used, so it renders in step with the player model. cached returns the stored model for an item,
 * or null when none is stored. remember stores a newly produced model. Both paths run prepare and
 * then trace. prepare takes its pose from resolvePose, which reads a per-thread PoseSource that
 * beginPose and endPose fill and empty. A client resource reload empties the cache.
 */
package com.ixrefen.compat.client;

import dev.kosmx.playerAnim.core.impl.AnimationProcessor;
import dev.kosmx.playerAnim.core.util.Pair;
import dev.kosmx.playerAnim.impl.IMutableModel;
import dev.kosmx.playerAnim.impl.animation.IBendHelper;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.LoggerFactory;

/** Caches clothing models per item and keeps them posed like the player model they are rendered on. */

@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClothingModelCache {
    /**
     * Read once when the class loads; when the mod is absent, the Punchy pose copy and its two log
     * columns are skipped.
     */
    private static final boolean PUNCHY = ModList.get().isLoaded("punchy");
    /**
     * Keyed by Item identity rather than equals; entries stay until a resource reload clears them.
     */
    private static final Map<Item, HumanoidModel<?>> MODELS = new IdentityHashMap<>();
    /**
     * Each thread has its own PoseSource, so beginPose, resolvePose and endPose only see each
     * other when they run on the same thread.
     */
    private static final ThreadLocal<PoseSource<HumanoidModel<?>>> POSES =
            ThreadLocal.withInitial(PoseSource::new);
    private static final Set<Item> TRACED = new HashSet<>();

    private ClothingModelCache() { }

    public static void beginPose(HumanoidModel<?> source, HumanoidModel<?> posed) {
        POSES.get().begin(source, posed);
    }

    public static void endPose(HumanoidModel<?> source) {
        POSES.get().end(source);
    }

    private static HumanoidModel<?> resolvePose(HumanoidModel<?> source) {
        return POSES.get().resolve(source);
    }

    /**
     * Returns true only when the stack's item has a registry key whose m_135827_ is one of the two
     * listed strings; a null key returns false.
     */
    public static boolean isClothing(ItemStack stack) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return key != null && (key.m_135827_().equals("faz_roleplay_plus")
                || key.m_135827_().equals("wardrobe"));
    }

    public static Model cached(LivingEntity player, ItemStack stack,
                               HumanoidModel<LivingEntity> model) {
        HumanoidModel<?> clothing = MODELS.get(stack.m_41720_());
        if (clothing != null) {
            prepare(player, model, clothing);
            trace(player, stack, model, clothing);
        }
        return clothing;
    }

    public static void remember(LivingEntity player, ItemStack stack,
                                HumanoidModel<LivingEntity> model, Model result) {
        // Only a HumanoidModel other than the player model itself is stored; any other result
        // leaves the cache untouched, so cached keeps returning null for that item.
        if (result != model && result instanceof HumanoidModel<?> clothing) {
            MODELS.put(stack.m_41720_(), clothing);
            prepare(player, model, clothing);
            trace(player, stack, model, clothing);
        }
    }

    @SuppressWarnings("unchecked")
    private static void prepare(
            LivingEntity player, HumanoidModel<LivingEntity> source, HumanoidModel<?> clothing) {
        // resolvePose may return a model other than source; the cast assumes it renders the same
        // entity type.
        HumanoidModel<LivingEntity> pose = (HumanoidModel<LivingEntity>) resolvePose(source);
        // Forge's copy runs first, and the Punchy copy and the assignments below run after it, so
        // they win on any field they also set.
        ForgeHooksClient.copyModelProperties(pose, clothing);
        if (PUNCHY) {
            PunchyClothingPose.copyModel(pose, clothing);
        }
        // The f_104207_ flag of these seven parts comes from source, not from the resolved pose,
        // so it follows the model passed in even while another pose is active.
        clothing.f_102808_.f_104207_ = source.f_102808_.f_104207_;
        clothing.f_102809_.f_104207_ = source.f_102809_.f_104207_;
        clothing.f_102810_.f_104207_ = source.f_102810_.f_104207_;
        clothing.f_102812_.f_104207_ = source.f_102812_.f_104207_;
        clothing.f_102811_.f_104207_ = source.f_102811_.f_104207_;
        clothing.f_102814_.f_104207_ = source.f_102814_.f_104207_;
        clothing.f_102813_.f_104207_ = source.f_102813_.f_104207_;
        if (clothing instanceof IMutableModel mutable && pose instanceof IMutableModel mutablePose) {
            mutable.setEmoteSupplier(mutablePose.getEmoteSupplier());
        }
        clothing.f_102817_ = player.m_6144_();
        clothing.f_102610_ = player.m_6162_();

        // With no emote supplier, or an inactive animation, animation stays null and every part
        // below is bent with null.
        AnimationProcessor animation = null;
        if (pose instanceof IMutableModel mutable && mutable.getEmoteSupplier() != null) {
            animation = (AnimationProcessor) mutable.getEmoteSupplier().get();
        }
        if (animation == null || !animation.isActive()) {
            animation = null;
        }

        if (animation == null) {
            IBendHelper.INSTANCE.bend(clothing.f_102810_, null);
        } else {
            // The clothing f_102810_ part gets the sum of the torso and body bends, e.g. torso
            // (0.2, 0.1) plus body (0.3, 0.0) gives (0.5, 0.1).
            var torso = animation.getBend("torso");
            var body = animation.getBend("body");
            IBendHelper.INSTANCE.bend(clothing.f_102810_, new Pair<>(
                    torso.getLeft() + body.getLeft(), torso.getRight() + body.getRight()));
        }
        bend(clothing.f_102811_, animation, "rightArm");
        bend(clothing.f_102812_, animation, "leftArm");
        bend(clothing.f_102813_, animation, "rightLeg");
        bend(clothing.f_102814_, animation, "leftLeg");
    }

    private static void bend(ModelPart bone, AnimationProcessor animation, String name) {
        IBendHelper.INSTANCE.bend(bone,
                animation == null ? null : animation.getBend(name));
    }

    @SuppressWarnings("unchecked")
    private static void trace(LivingEntity player, ItemStack stack, HumanoidModel<?> source, HumanoidModel<?> clothing) {
        HumanoidModel<LivingEntity> pose = (HumanoidModel<LivingEntity>) resolvePose(source);

        // The add comes last, so an item is marked only once every other condition holds; the size
        // check before it limits logging to eight items until the next reload.
        if (player instanceof LocalPlayer && pose != source && TRACED.size() < 8
                && TRACED.add(stack.m_41720_())) {
            LoggerFactory.getLogger("afterfall_compat").info(
                    "[Afterfall Clothing] item={} finalParent={} right[source/carrier/cloth]={}/{}/{} left[source/carrier/cloth]={}/{}/{} punchyMatrix[right/left]={}/{}",
                    ForgeRegistries.ITEMS.getKey(stack.m_41720_()), pose != source,
                    pose(pose.f_102811_), pose(source.f_102811_), pose(clothing.f_102811_),
                    pose(pose.f_102812_), pose(source.f_102812_), pose(clothing.f_102812_),
                    PUNCHY && PunchyClothingPose.hasMatrix(pose.f_102811_),
                    PUNCHY && PunchyClothingPose.hasMatrix(pose.f_102812_));
        }
    }

    /**
     * Formats the first three float fields, a semicolon, then the next three, e.g.
     * 0.0,2.0,0.0;0.5,0.0,0.0.
     */
    private static String pose(ModelPart part) {
        return part.f_104200_ + "," + part.f_104201_ + "," + part.f_104202_ + ";"
                + part.f_104203_ + "," + part.f_104204_ + "," + part.f_104205_;
    }

    @SubscribeEvent
    public static void registerReload(RegisterClientReloadListenersEvent event) {
        // Each client resource reload drops every cached model and the traced set, so the next
        // cached call for any item returns null and logging starts over.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> {
            MODELS.clear();
            TRACED.clear();
        });
    }
}

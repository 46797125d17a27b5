// Stand-in for Punchy's animation manager: the pose handler, named clips, blacklist and source hand.
package punchy.client.animation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.Item;
import punchy.client.animation.data.AnimationClip;

public final class PunchyAnimationManager {
    public static final PoseHandler POSE_HANDLER = new PoseHandler();
    public static float ANIMATION_SPEED = 1.0F;
    private static final Map<String, AnimationClip> CLIPS = new HashMap<>();
    private static final Set<Item> BLACKLIST = new HashSet<>();
    private static InteractionHand sourceHand;

    public static void registerClip(AnimationClip clip) { CLIPS.put(clip.getName(), clip); }

    public static HumanoidArm getUseArm(Minecraft minecraft, InteractionHand hand) {
        HumanoidArm main = minecraft.f_91074_ == null ? HumanoidArm.RIGHT : minecraft.f_91074_.m_5737_();
        return hand == InteractionHand.MAIN_HAND ? main : main.m_20828_();
    }

    public static boolean isHandBlacklisted(Minecraft minecraft, InteractionHand hand) {
        return minecraft.f_91074_ != null && BLACKLIST.contains(minecraft.f_91074_.m_21120_(hand).m_41720_());
    }

    public static AnimationClip resolveNamedClip(String name, Minecraft minecraft, InteractionHand hand) {
        return CLIPS.get(name + (getUseArm(minecraft, hand) == HumanoidArm.LEFT ? "_left" : "_right"));
    }

    public static void setSourceHand(Minecraft minecraft, InteractionHand hand) { sourceHand = hand; }

    public static InteractionHand getSourceHand() { return sourceHand; }
}

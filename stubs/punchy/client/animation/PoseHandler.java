// Stand-in for Punchy's PoseHandler: the clip being played, its time, arm and playback settings.
package punchy.client.animation;

import net.minecraft.world.entity.HumanoidArm;
import punchy.client.animation.data.AnimationClip;

public class PoseHandler {
    private AnimationClip currentClip;
    private boolean playing;
    private float currentTime;
    private float speed = 1.0F;
    private long playbackId;
    private HumanoidArm activeArm;
    private boolean looping;
    private float blendInDurationNext;
    private float blendInDuration;

    public AnimationClip getCurrentClip() { return currentClip; }

    public boolean isPlaying() { return playing; }

    public float getCurrentTime() { return currentTime; }

    public long getPlaybackId() { return playbackId; }

    public HumanoidArm getActiveArm() { return activeArm; }

    public void setActiveArm(HumanoidArm arm) { this.activeArm = arm; }

    public void setLooping(boolean looping) { this.looping = looping; }

    public void setBlendInDurationNext(float seconds) { this.blendInDurationNext = seconds; }

    public void playWithAdvancingBlendIn(AnimationClip clip, float speed, boolean mirrored, boolean restart) {
        this.currentClip = clip;
        this.speed = speed;
        this.currentTime = 0.0F;
        this.playing = clip != null;
        this.blendInDuration = blendInDurationNext;
        this.blendInDurationNext = 0.0F;
        this.playbackId++;
    }

    /** Advances playback by the given seconds, stopping at the clip's end unless looping. */
    public void advance(float seconds) {
        if (!playing || currentClip == null) return;
        currentTime += seconds * speed;
        float length = currentClip.getLength();
        if (currentTime >= length) {
            if (looping && length > 0) currentTime %= length;
            else { currentTime = length; playing = false; }
        }
    }
}

// Stand-in for Minecraft's AnimationState: whether an entity animation has been started, and when.
package net.minecraft.world.entity;

public class AnimationState {
    private long startTick = Long.MAX_VALUE;



    public boolean m_216984_() { return startTick != Long.MAX_VALUE; }
}

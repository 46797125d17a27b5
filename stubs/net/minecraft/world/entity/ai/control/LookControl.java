// Stand-in for Minecraft's LookControl: remembers where the mob wants to look.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/**
 * Stores the target only; Minecraft's version also turns the head.
 */
public class LookControl {
    protected final Mob f_24937_;
    protected double f_24941_, f_24942_, f_24943_;
    protected float f_24939_, f_24940_;
    protected int f_186068_;

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    public void m_24950_(double x, double y, double z, float deltaYaw, float deltaPitch) {
        this.f_24941_ = x;
        this.f_24942_ = y;
        this.f_24943_ = z;
        this.f_24939_ = deltaYaw;
        this.f_24940_ = deltaPitch;
        this.f_186068_ = 2;
    }
}

// Stand-in for Minecraft's NearestAttackableTargetGoal: only the members this mod touches.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> f_26048_;
    protected LivingEntity f_26050_;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.f_26048_ = targetType;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override public boolean m_8036_() {
        f_26050_ = null;
        double best = Double.MAX_VALUE;
        // Searches a fixed 16-block cube every call; Minecraft uses follow range, 4 blocks
        // vertically, and a random interval.
        for (T candidate : f_26135_.m_9236_().m_6443_(f_26048_, f_26135_.m_20191_().m_82400_(16.0D),
                e -> e != f_26135_ && e.m_6084_())) {
            if (f_26136_ && !f_26135_.m_21574_().m_148306_(candidate)) continue;
            double d = f_26135_.m_20280_(candidate);
            if (d < best) {
                best = d;
                f_26050_ = candidate;
            }
        }
        return f_26050_ != null;
    }

    @Override public void m_8056_() { f_26135_.m_6710_(f_26050_); }
}

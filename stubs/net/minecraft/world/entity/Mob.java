// Stand-in for Minecraft's Mob: only the members this mod calls.
package net.minecraft.world.entity;

import com.ixrefen.compat.mixin.MobGoalAccessor;
import com.ixrefen.compat.progression.effects.BandageUse;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity implements MobGoalAccessor, BandageUse {
    protected final GoalSelector f_21345_ = new GoalSelector();
    protected final GoalSelector f_21346_ = new GoalSelector();
    protected PathNavigation f_21344_;
    protected LookControl f_21365_;
    private final Sensing f_21349_;
    private LivingEntity f_21362_;
    private boolean f_21353_;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21344_ = m_6037_(level);
        this.f_21365_ = new LookControl(this);
        this.f_21349_ = new Sensing(this);
    }

    /** Subclasses pick their navigation kind (e.g. FlyingPathNavigation) here. */
    protected PathNavigation m_6037_(Level level) { return new PathNavigation(this, level); }

    @Override public GoalSelector afterfall$getGoals() { return f_21345_; }
    @Override public GoalSelector afterfall$getTargets() { return f_21346_; }

    public LivingEntity m_5448_() { return f_21362_; }
    /** Forge posts LivingChangeTargetEvent here: a cancelled event keeps the old target, else its new target is taken. */
    public void m_6710_(LivingEntity target) {
        net.minecraftforge.event.entity.living.LivingChangeTargetEvent event = new net.minecraftforge.event.entity.living.LivingChangeTargetEvent(this, target);
        if (!net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event)) this.f_21362_ = event.getNewTarget();
    }
    public PathNavigation m_21573_() { return f_21344_; }
    public LookControl m_21563_() { return f_21365_; }
    public Sensing m_21574_() { return f_21349_; }
    /** Hits a living target for the mob's attack damage; damage sources are not modelled, so other entities are not hurt. */
    public boolean m_7327_(Entity target) {
        if (!(target instanceof LivingEntity living) || !living.m_6084_()) return false;
        living.m_21153_(living.m_21223_() - (float) m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_));
        return true;
    }
    /** Spawn finalisation adds nothing here; the group data passed in is handed back. */
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
            SpawnGroupData spawnData, CompoundTag tag) {
        return spawnData;
    }

    public void m_21530_() { this.f_21353_ = true; }
    public boolean m_21532_() { return f_21353_; }
}

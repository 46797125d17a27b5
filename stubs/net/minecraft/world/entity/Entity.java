// Stand-in for Minecraft's Entity: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.extensions.IForgeEntity;
import net.minecraftforge.common.util.LazyOptional;

public abstract class Entity implements IForgeEntity {
    private static int nextId = 1;

    public int f_19797_;
    private final EntityType<?> type;
    private Level level;
    private int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    private final RandomSource random = RandomSource.create();
    private final SynchedEntityData entityData = new SynchedEntityData(this);
    private double x, y, z;
    private float yRot, xRot;
    /**
     * Every stub entity is 0.6 by 1.8 blocks, whatever its type or pose; Minecraft takes the size
     * from the entity type and pose.
     */
    private float width = 0.6F, height = 1.8F;
    private Vec3 deltaMovement = new Vec3(0.0D, 0.0D, 0.0D);
    protected boolean inWater;
    private boolean onGround, sprinting, shiftKeyDown;
    private Pose pose = Pose.STANDING;
    private Component customName;
    private boolean customNameVisible;
    private final Set<String> tags = new LinkedHashSet<>();
    private CompoundTag persistentData;
    private boolean removed;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    // Moves the entity's reference to another level (a change of dimension).
    protected void setLevel(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return level instanceof ServerLevel server ? server.m_7654_() : null; }
    public int m_19879_() { return id; }
    public RandomSource m_217043_() { return random; }
    public SynchedEntityData m_20088_() { return entityData; }
    public UUID m_20148_() { return uuid; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_20035_(BlockPos pos, float yRot, float xRot) {
        m_6034_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
        this.yRot = yRot;
        this.xRot = xRot;
    }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public float m_146908_() { return yRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }

    public float m_20206_() { return height; }
    public float m_20192_() { return height * 0.85F; }
    public AABB m_20191_() {
        return new AABB(x - width / 2.0D, y, z - width / 2.0D, x + width / 2.0D, y + height, z + width / 2.0D);
    }
    public Vec3 m_146892_() { return new Vec3(x, y + m_20192_(), z); }
    /**
     * The partial tick is ignored, so this is the current eye position; Minecraft interpolates
     * between the previous and current position.
     */
    public Vec3 m_20299_(float partialTick) { return m_146892_(); }

    /**
     * Same direction formula as Minecraft, but on the current rotation only: the partial tick is
     * ignored rather than interpolating the rotation.
     */
    public Vec3 m_20252_(float partialTick) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double horizontal = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public double m_20280_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }
    public boolean m_20096_() { return onGround; }
    public boolean m_20069_() { return inWater; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
    public boolean m_6047_() { return pose == Pose.CROUCHING; }
    public boolean m_6069_() { return pose == Pose.SWIMMING; }
    public Pose m_20089_() { return pose; }
    public void m_20124_(Pose pose) { this.pose = pose; }

    public Component m_7770_() { return customName; }
    /** The custom name if set, otherwise the entity's class name (no translations are modelled). */
    public Component m_7755_() { return customName != null ? customName : Component.m_237113_(getClass().getSimpleName()); }
    /**
     * Returns the bare name; Minecraft also applies the scoreboard team's formatting and a hover
     * event.
     */
    public Component m_5446_() { return m_7755_(); }
    public void m_6593_(Component name) { this.customName = name; }
    public void m_20340_(boolean visible) { this.customNameVisible = visible; }

    public boolean m_5833_() { return false; }


    @SuppressWarnings("unchecked")
    @Override public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return LazyOptional.of((T) capabilities.get(cap));
    }

    /** Host-facing: attaches a capability instance, as Forge's capability attach event would. */
    public <T> void attachCapability(Capability<T> cap, T instance) { capabilities.put(cap, instance); }

    @Override public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public boolean m_213877_() { return removed; }
    public boolean m_6084_() { return !removed; }
    public void m_146870_() {
        removed = true;
        m_8127_();
        for (Entity passenger : List.copyOf(passengers)) passenger.m_8127_();
    }

    public Entity m_20202_() { return vehicle; }
    public boolean m_20159_() { return vehicle != null; }
    public List<Entity> m_20197_() { return passengers; }

    /**
     * The force flag is ignored and only self or null is refused; Minecraft also refuses, for
     * example, re-mounting the current vehicle, which here detaches and mounts again.
     */
    public boolean m_7998_(Entity mount, boolean force) {
        if (mount == this || mount == null) return false;
        m_8127_();
        vehicle = mount;
        mount.passengers.add(this);
        return true;
    }

    public void m_8127_() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    /**
     * Flat PosX/Yaw keys and tags as a compound of booleans round-trip with m_20258_, but differ
     * from Minecraft's Pos and Rotation lists and string list of Tags.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128362_("UUID", uuid);
        tag.m_128347_("PosX", x);
        tag.m_128347_("PosY", y);
        tag.m_128347_("PosZ", z);
        tag.m_128347_("Yaw", yRot);
        tag.m_128347_("Pitch", xRot);
        CompoundTag tagSet = new CompoundTag();
        for (String t : tags) tagSet.m_128379_(t, true);
        tag.m_128365_("Tags", tagSet);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        m_6034_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"));
        yRot = (float) tag.m_128459_("Yaw");
        xRot = (float) tag.m_128459_("Pitch");
        tags.clear();
        tags.addAll(tag.m_128469_("Tags").m_128431_());
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        m_7378_(tag);
    }

    protected void m_7380_(CompoundTag tag) {}

    protected void m_7378_(CompoundTag tag) {}
}

// Stand-in for Minecraft's LivingEntity: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public int f_20916_;
    public boolean f_20911_;
    private float health;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    protected boolean fallFlying, autoSpinAttack, baby, onClimbable;
    protected int fallFlyingTicks;
    protected float swimAmount;
    protected float attackAnim;
    private BlockPos sleepingPos;
    private int afterfall$bandageTotal;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = m_21233_();
    }

    // An attribute no registry holds (null) is one this entity does not have.
    public AttributeInstance m_21051_(Attribute attribute) {
        if (attribute == null) return null;
        // Unlike Minecraft, which returns null for attributes missing from the entity's supplier
        // (and whose m_21133_ then throws), any non-null attribute is created on demand here at
        // its default value.
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }
    public double m_21133_(Attribute attribute) { return m_21051_(attribute).m_22135_(); }

    public float m_21223_() { return health; }
    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(health, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public void m_5634_(float amount) { if (health > 0.0F) m_21153_(health + amount); }
    public boolean m_21224_() { return health <= 0.0F; }
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0.0F; }

    private String team;

    // Host: puts the entity on a scoreboard team (none by default).
    public void setTeam(String team) { this.team = team; }

    /** Allied: both entities are on the same scoreboard team. */
    public boolean m_7307_(LivingEntity target) { return team != null && team.equals(target.team); }

    /**
     * Only the level and removal are checked; Minecraft also ray-casts for blocking blocks and
     * limits the distance.
     */
    public boolean m_142582_(Entity entity) {
        return entity.m_9236_() == m_9236_() && !entity.m_213877_();
    }

    /**
     * Only armor maps to its own slot here; Minecraft also sends, for example, shields to OFFHAND
     * and elytra to CHEST.
     */
    public static EquipmentSlot m_147233_(ItemStack stack) {
        return stack.m_41720_() instanceof ArmorItem armor ? armor.m_40402_() : EquipmentSlot.MAINHAND;
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        ItemStack stack = equipment.get(slot);
        return stack == null ? ItemStack.f_41583_ : stack;
    }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }

    /**
     * The new instance simply replaces any same-effect entry and always succeeds; Minecraft merges
     * with the existing one and can refuse.
     */
    public boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.m_19544_(), effect);
        return true;
    }
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.m_41779_();
    }
    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }
    /** One tick of this entity: its tick count and the use in progress advance. */
    public void m_8119_() {
        f_19797_++;
        if (m_6117_() && useItemRemaining > 0) useItemRemaining--;
    }
    public boolean m_6117_() { return !useItem.m_41619_(); }
    public ItemStack m_21211_() { return useItem; }
    public int m_21212_() { return useItemRemaining; }
    public int m_21252_() { return m_6117_() ? useItem.m_41779_() - useItemRemaining : 0; }
    public InteractionHand m_7655_() { return usedHand; }

    public float m_21324_(float partialTick) { return attackAnim; }

    /** Pushes the entity horizontally away from the direction (x, z) with the given strength. */
    public void m_147240_(double strength, double x, double z) {
        // Minecraft halves the old horizontal motion, scales by knockback resistance and adds
        // upward lift on the ground; here horizontal motion is replaced outright, so strength 0.5
        // with (3, 4) gives (-0.3, old y, -0.4).
        double length = Math.sqrt(x * x + z * z);
        if (strength <= 0.0D || length < 1.0E-5D) return;
        net.minecraft.world.phys.Vec3 motion = m_20184_();
        m_20256_(new net.minecraft.world.phys.Vec3(-x / length * strength, motion.f_82480_, -z / length * strength));
    }

    public boolean m_21255_() { return fallFlying; }
    public int m_21256_() { return fallFlyingTicks; }
    public boolean m_21209_() { return autoSpinAttack; }
    public float m_20998_(float partialTick) { return swimAmount; }
    public boolean m_6162_() { return baby; }
    public boolean m_6147_() { return onClimbable; }
    public Optional<BlockPos> m_21257_() { return Optional.ofNullable(sleepingPos); }
    public boolean m_5803_() { return sleepingPos != null; }

    @Override protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("Health", health);
    }

    @Override protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) m_21153_((float) tag.m_128459_("Health"));
    }

    // Bandage duration kept for BandageUse (applied mixin). Mob and Player declare the interface: declaring it here would
    // make LivingEntity a static subtype of BandageUse, which the mod's `instanceof BandageUse` pattern does not allow.
    public void afterfall$bandageDuration(int duration) { this.afterfall$bandageTotal = duration; }
    public int afterfall$bandageDuration() { return afterfall$bandageTotal; }
}

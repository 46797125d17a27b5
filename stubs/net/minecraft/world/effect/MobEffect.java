// Stand-in for Minecraft's MobEffect: only the members this mod uses.
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;
    private final boolean instantenous;

    protected MobEffect(MobEffectCategory category) {
        this(category, false);
    }

    protected MobEffect(MobEffectCategory category, boolean instantenous) {
        this.category = category;
        this.instantenous = instantenous;
    }

    public MobEffectCategory m_19483_() { return category; }
    /**
     * Minecraft's base class returns false unless a subclass overrides it; here the constructor
     * flag decides.
     */
    public boolean m_8093_() { return instantenous; }
}

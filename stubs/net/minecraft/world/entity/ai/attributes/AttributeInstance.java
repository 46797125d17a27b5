// Stand-in for Minecraft's AttributeInstance: a base value plus held modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.m_22082_();
    }


    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }
    /**
     * Minecraft throws when a modifier with this id is already present; this stub silently
     * replaces it.
     */
    public void m_22118_(AttributeModifier modifier) { modifiers.put(modifier.m_22209_(), modifier); }
    public void m_22120_(UUID id) { modifiers.remove(id); }

    public double m_22135_() {
        double value = baseValue;
        for (AttributeModifier m : modifiers.values())
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) value += m.m_22218_();
        double result = value;
        for (AttributeModifier m : modifiers.values())
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) result += value * m.m_22218_();
        for (AttributeModifier m : modifiers.values())
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) result *= 1.0D + m.m_22218_();
        // Returned unclamped, whereas Minecraft clamps to the attribute's range, for example max
        // health to at least 1.
        return result;
    }
}

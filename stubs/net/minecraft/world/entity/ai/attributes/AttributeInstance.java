// Stand-in for Minecraft's AttributeInstance: an attribute's base value plus modifiers on one entity.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Recomputes the value from the base and id-keyed modifiers on every read, with no cached value or
 * change callback, unlike Minecraft's AttributeInstance.
 */
public class AttributeInstance {
    private final Attribute attribute;
    private double base;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) { this.attribute = attribute; this.base = attribute.m_22082_(); }

    /** getAttribute */
    public Attribute m_22099_() { return attribute; }
    /** getBaseValue */
    public double m_22115_() { return base; }
    /** setBaseValue */
    public void m_22100_(double v) { base = v; }
    /** getModifiers */
    public Collection<AttributeModifier> m_22122_() { return Collections.unmodifiableCollection(modifiers.values()); }
    /** getModifier */
    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }
    /** hasModifier */
    public boolean m_22109_(AttributeModifier m) { return modifiers.containsKey(m.m_22209_()); }
    /** addTransientModifier */
    public void m_22125_(AttributeModifier m) { add(m); }
    /** addPermanentModifier */
    public void m_22118_(AttributeModifier m) { add(m); }
    /**
     * Both add methods end here, so nothing marks a modifier as permanent the way Minecraft does
     * for saving.
     */
    private void add(AttributeModifier m) {
        if (modifiers.containsKey(m.m_22209_())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.put(m.m_22209_(), m);
    }
    /** removeModifier(UUID) */
    public void m_22120_(UUID id) { modifiers.remove(id); }
    /** removeModifier(AttributeModifier) */
    public void m_22130_(AttributeModifier m) { modifiers.remove(m.m_22209_()); }
    /** removeModifiers */
    public void m_22132_() { modifiers.clear(); }

    /** getValue: base + additions, times (1 + sum of base multipliers), times each (1 + total multiplier). */
    public double m_22135_() {
        double v = base;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.ADDITION) v += m.m_22218_();
        double r = v;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) r += v * m.m_22218_();
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) r *= 1.0 + m.m_22218_();
        return attribute.m_6740_(r);
    }
}

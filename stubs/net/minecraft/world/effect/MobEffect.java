// Stand-in for Minecraft's MobEffect: a status effect kind; some act on the entity every few ticks.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Attribute, AttributeModifier> modifiers = new LinkedHashMap<>();
    String id = "unregistered";

    protected MobEffect(MobEffectCategory category, int color) { this.category = category; this.color = color; }

    /** getCategory */
    public MobEffectCategory m_19483_() { return category; }
    /** getColor */
    public int m_19484_() { return color; }
    /** isBeneficial */
    public boolean m_19486_() { return category == MobEffectCategory.BENEFICIAL; }
    /** getDescriptionId */
    public String m_19481_() { return "effect." + id.replace(':', '.'); }

    /** addAttributeModifier: the modifier's amount is scaled by (amplifier + 1) while the effect lasts. */
    public MobEffect m_19472_(Attribute attr, String uuid, double amount, AttributeModifier.Operation op) {
        modifiers.put(attr, new AttributeModifier(UUID.fromString(uuid), id, amount, op));
        return this;
    }

    /** isDurationEffectTick: whether applyEffectTick runs this tick (duration left, amplifier). */
    public boolean m_6584_(int duration, int amplifier) { return false; }
    /** applyEffectTick */
    public void m_6742_(LivingEntity entity, int amplifier) { }

    /** addAttributeModifiers (effect started) */
    public void m_6385_(LivingEntity entity, int amplifier) {
        modifiers.forEach((attr, m) -> {
            AttributeInstance inst = entity.m_21051_(attr);
            if (inst == null) return;
            inst.m_22120_(m.m_22209_());
            inst.m_22118_(new AttributeModifier(m.m_22209_(), m.m_22214_(), m.m_22218_() * (amplifier + 1), m.m_22217_()));
        });
    }
    /** removeAttributeModifiers (effect ended) */
    public void m_6386_(LivingEntity entity, int amplifier) {
        modifiers.forEach((attr, m) -> { AttributeInstance inst = entity.m_21051_(attr); if (inst != null) inst.m_22120_(m.m_22209_()); });
    }

    @Override public String toString() { return id; }
}

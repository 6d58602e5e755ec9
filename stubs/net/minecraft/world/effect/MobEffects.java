// Stand-in for Minecraft's MobEffects: the vanilla effects the mod applies, registered under minecraft: ids.
// Poison, wither and regeneration act every few ticks; slowness lowers movement speed.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Unlike the game's versions, weakness here has no attack damage modifier and mining fatigue has
 * no attack speed modifier, so slowness is the only effect that changes an attribute.
 */
public final class MobEffects {
    private MobEffects() {}

    /** MOVEMENT_SLOWDOWN */
    public static final MobEffect f_19597_ = reg("slowness", new MobEffect(MobEffectCategory.HARMFUL, 0x5A6C81)
            .m_19472_(Attributes.f_22279_, "7107DE5E-7CE8-4030-940E-514C1F160890", -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
    /** DIG_SLOWDOWN */
    public static final MobEffect f_19599_ = reg("mining_fatigue", new MobEffect(MobEffectCategory.HARMFUL, 0x4A4217));
    /** CONFUSION */
    public static final MobEffect f_19604_ = reg("nausea", new MobEffect(MobEffectCategory.HARMFUL, 0x551D4A));
    /** REGENERATION: heals 1 every (50 >> amplifier) ticks */
    public static final MobEffect f_19605_ = reg("regeneration", new Periodic(MobEffectCategory.BENEFICIAL, 0xCD5CAB, 50) {
        @Override public void m_6742_(LivingEntity e, int amp) { if (e.m_21223_() < e.m_21233_()) e.m_5634_(1.0F); }
    });
    /** HUNGER */
    public static final MobEffect f_19612_ = reg("hunger", new MobEffect(MobEffectCategory.HARMFUL, 0x587653));
    /** WEAKNESS */
    public static final MobEffect f_19613_ = reg("weakness", new MobEffect(MobEffectCategory.HARMFUL, 0x484D48));
    /** POISON: 1 damage every (25 >> amplifier) ticks, never below 1 health */
    public static final MobEffect f_19614_ = reg("poison", new Periodic(MobEffectCategory.HARMFUL, 0x87A363, 25) {
        @Override public void m_6742_(LivingEntity e, int amp) { if (e.m_21223_() > 1.0F) e.hurtBy("magic", 1.0F); }
    });
    /** WITHER: 1 damage every (40 >> amplifier) ticks */
    public static final MobEffect f_19615_ = reg("wither", new Periodic(MobEffectCategory.HARMFUL, 0x736156, 40) {
        @Override public void m_6742_(LivingEntity e, int amp) { e.hurtBy("wither", 1.0F); }
    });
    /** LEVITATION */
    public static final MobEffect f_19620_ = reg("levitation", new MobEffect(MobEffectCategory.HARMFUL, 0xCEFFFF));

    private static MobEffect reg(String name, MobEffect e) {
        e.id = "minecraft:" + name;
        return BuiltInRegistries.f_256974_.add(new ResourceLocation("minecraft", name), e);
    }

    private static class Periodic extends MobEffect {
        private final int period;
        Periodic(MobEffectCategory c, int color, int period) { super(c, color); this.period = period; }
        @Override public boolean m_6584_(int duration, int amp) { int k = period >> amp; return k <= 0 || duration % k == 0; }
    }
}

// Stand-in for Minecraft's AreaEffectCloud: a lingering cloud with a radius that changes per tick; every 5 ticks
// it gives its effects (a quarter of their duration) to living entities inside, each at most once per 20 ticks.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Unlike the game's cloud, this one gives its effects even to entities that cannot be affected by
 * potions, and applying them never shrinks its radius or duration.
 */
public class AreaEffectCloud extends Entity {
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private final Map<Entity, Integer> victims = new HashMap<>();
    private float radius = 3.0f;
    private float radiusPerTick;
    private int duration = 600;
    private int waitTime = 20;
    private int reapplicationDelay = 20;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) { super(type, level); m_20242_(true); }
    public AreaEffectCloud(Level level, double x, double y, double z) { this(EntityType.f_20476_, level); m_6034_(x, y, z); }

    /** setRadius */
    public void m_19712_(float r) { radius = r; }
    /** getRadius */
    public float m_19743_() { return radius; }
    /** setDuration */
    public void m_19734_(int d) { duration = d; }
    /** getDuration */
    public int m_19748_() { return duration; }
    /** setRadiusPerTick */
    public void m_19738_(float r) { radiusPerTick = r; }
    /** setWaitTime */
    public void m_19740_(int t) { waitTime = t; }
    /** addEffect */
    public void m_19716_(MobEffectInstance e) { effects.add(e); }
    /** Stand-in: the cloud's effects. */
    public List<MobEffectInstance> effects() { return List.copyOf(effects); }

    @Override public void m_8119_() {
        super.m_8119_();
        Level level = m_9236_();
        if (level.f_46443_) return;
        if (f_19797_ >= waitTime + duration) { m_146870_(); return; }
        if (f_19797_ < waitTime) return;
        radius += radiusPerTick;
        if (radius < 0.5f) { m_146870_(); return; }
        if (f_19797_ % 5 != 0) return;
        victims.entrySet().removeIf(e -> f_19797_ >= e.getValue());
        double x = m_20185_(), y = m_20186_(), z = m_20189_();
        for (LivingEntity e : level.m_45976_(LivingEntity.class, new AABB(x - radius, y - 0.5, z - radius, x + radius, y + 3, z + radius))) {
            if (victims.containsKey(e)) continue;
            double dx = e.m_20185_() - x, dz = e.m_20189_() - z;
            if (dx * dx + dz * dz > radius * radius) continue;
            victims.put(e, f_19797_ + reapplicationDelay);
            for (MobEffectInstance fx : effects)
                e.m_7292_(new MobEffectInstance(fx.m_19544_(), fx.m_19557_() / 4, fx.m_19564_(), fx.m_19571_(), fx.m_19572_()));
        }
    }
}

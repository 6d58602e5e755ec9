// Stand-in for Minecraft's LightningBolt: a strike that lasts a few ticks; a real (not visual-only) one hurts and
// ignites living entities within 3 blocks once.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;
    private int life = 2;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    /** setVisualOnly */
    public void m_20874_(boolean b) { visualOnly = b; }
    /** Stand-in: whether this bolt only shows. */
    public boolean isVisualOnly() { return visualOnly; }

    @Override public void m_8119_() {
        super.m_8119_();
        Level level = m_9236_();
        if (life == 2 && !visualOnly && !level.f_46443_) {
            for (LivingEntity e : level.m_45976_(LivingEntity.class, m_20191_().m_82400_(3.0))) {
                e.m_6469_(level.m_269111_().lightningBolt(), 5.0f);
                e.m_20254_(8);
            }
        }
        if (--life < 0) m_146870_();
    }
}

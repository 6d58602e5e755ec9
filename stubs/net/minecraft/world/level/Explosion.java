// Stand-in for Minecraft's Explosion: finds the blocks a blast reaches by marching rays out from
// the centre (each block on the way uses up strength by its resistance), removes them, hurts and
// pushes entities nearby, and may light fires.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    /** BlockInteraction */
    public enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY, TRIGGER_BLOCK }

    private final Level level;
    private final Entity source;
    private final double x, y, z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction interaction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire, BlockInteraction interaction) {
        this.level = level; this.source = source; this.x = x; this.y = y; this.z = z;
        this.radius = radius; this.fire = fire; this.interaction = interaction;
    }

    /** explode: works out the blocks reached and hurts entities */
    public void m_46061_() {
        Set<BlockPos> hit = new LinkedHashSet<>();
        // Rays here are spread over a sphere by a golden-angle spiral, with a count of radius
        // squared times 60 kept between 200 and 6000 (radius 4 gives 960). Minecraft casts its
        // rays from the surface of a fixed 16 by 16 by 16 grid instead.
        int rays = Math.min(6000, Math.max(200, (int) (radius * radius * 60)));
        double golden = Math.PI * (3 - Math.sqrt(5));
        for (int i = 0; i < rays; i++) {
            double dy = 1 - (i + 0.5) * 2.0 / rays, r = Math.sqrt(1 - dy * dy), a = golden * i;
            double dx = Math.cos(a) * r, dz = Math.sin(a) * r;
            float strength = radius * (0.7f + level.f_46441_.m_188501_() * 0.6f);
            double px = x, py = y, pz = z;
            while (strength > 0) {
                BlockPos p = BlockPos.m_274561_(px, py, pz);
                if (level.m_151570_(p)) break;
                BlockState s = level.m_8055_(p);
                if (!s.m_60795_() || !s.m_60819_().m_76178_()) {
                    float resist = s.m_60819_().m_76178_() ? s.m_60734_().m_7325_() : Math.max(s.m_60734_().m_7325_(), s.m_60819_().m_76190_());
                    strength -= (resist + 0.3f) * 0.3f;
                    if (strength > 0 && !s.m_60795_()) hit.add(p);
                }
                px += dx * 0.3; py += dy * 0.3; pz += dz * 0.3;
                strength -= 0.225f;
            }
        }
        toBlow.addAll(hit);
        double reach = radius * 2.0;
        AABB box = new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach);
        Vec3 c = new Vec3(x, y, z);
        for (Entity e : level.m_6249_(source, box, null)) {
            double d = Math.sqrt(e.m_20238_(c)) / reach;
            if (d > 1) continue;
            double impact = 1 - d;
            // Damage here depends on distance alone, while Minecraft also scales the impact by how
            // much of the entity the blast can see. It also lessens the knockback by blast
            // protection.
            e.m_6469_(level.m_269111_().m_269093_(this), (float) ((impact * impact + impact) / 2 * 7 * reach + 1));
            Vec3 push = e.m_20182_().m_82546_(c).m_82541_().m_82490_(impact);
            e.m_20256_(e.m_20184_().m_82549_(push));
        }
    }

    /** finalizeExplosion: removes the blocks reached (some drop as items) and lights fires */
    public void m_46075_(boolean particles) {
        if (interaction != BlockInteraction.KEEP && !level.f_46443_) {
            for (BlockPos p : toBlow) {
                BlockState s = level.m_8055_(p);
                if (s.m_60795_()) continue;
                // With decay, the whole block drops here with chance 1 / radius, while Minecraft
                // keeps each dropped item with that chance. The particles argument is ignored.
                if (interaction == BlockInteraction.DESTROY_WITH_DECAY ? level.f_46441_.m_188501_() < 1f / radius : interaction == BlockInteraction.DESTROY)
                    Block.m_49881_(s, level, p, level.m_7702_(p), source, net.minecraft.world.item.ItemStack.f_41583_);
                level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
                s.m_60734_().m_7592_(level, p, this);
            }
        }
        if (fire) {
            for (BlockPos p : toBlow)
                if (level.f_46441_.m_188503_(3) == 0 && level.m_8055_(p).m_60795_() && level.m_8055_(p.m_7495_()).m_280296_())
                    level.m_7731_(p, Blocks.f_50083_.m_49966_(), 3);
        }
    }

    /** getToBlow */
    public List<BlockPos> m_46081_() { return toBlow; }
    /** Stand-in: centre, radius, fire flag and kind. */
    public Vec3 position() { return new Vec3(x, y, z); }
    public float radius() { return radius; }
    public boolean fire() { return fire; }
    public BlockInteraction interaction() { return interaction; }

    @Override public String toString() {
        return String.format("Explosion[%.1f %.1f %.1f r=%.1f %s, %d blocks]", x, y, z, radius, interaction, toBlow.size());
    }
}

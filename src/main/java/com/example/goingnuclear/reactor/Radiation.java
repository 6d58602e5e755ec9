package com.example.goingnuclear.reactor;

import com.example.goingnuclear.compat.SableCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Shared radiation accounting. Active reactor controllers register themselves here; radiation
 * at a point is the sum over live reactors in the level, each falling off as
 * {@code 1 / (1 + d² / 25)}. Also grants advancements.
 */
public final class Radiation {

    /**
     * Concurrent set, so registering or unregistering while another caller iterates doesn't throw.
     */
    private static final Set<ReactorControllerBlockEntity> ACTIVE = ConcurrentHashMap.newKeySet();

    private Radiation() {}

    public static void register(ReactorControllerBlockEntity be) { ACTIVE.add(be); }

    public static void unregister(ReactorControllerBlockEntity be) { ACTIVE.remove(be); }

    /** Total background radiation at a point from every live reactor in the level. */
    public static float at(Level lvl, Vec3 pos) {
        float total = 0;
        for (ReactorControllerBlockEntity r : ACTIVE) {
            // Reactors from other levels are skipped, and so are removed ones that are still
            // registered.
            if (r.m_58904_() != lvl || r.m_58901_()) continue;
            double d2 = SableCompat.distSqr(lvl, Vec3.m_82512_(r.m_58899_()), pos);
            // Falloff halves at 5 blocks (d²=25) and falls to a fifth at 10 blocks (d²=100).
            total += r.getRadiation() / (1.0 + d2 / 25.0);
        }
        return total;
    }

    /** The nearest live reactor to a point within range, or null if none. */
    public static ReactorControllerBlockEntity nearest(Level lvl, BlockPos from, double range) {
        ReactorControllerBlockEntity best = null;
        // Range is compared squared. On equal distances the later reactor in iteration order wins,
        // and that order is unspecified.
        double bestDist = range * range;
        for (ReactorControllerBlockEntity r : ACTIVE) {
            if (r.m_58904_() != lvl || r.m_58901_()) continue;
            double d = SableCompat.distSqr(lvl, Vec3.m_82512_(r.m_58899_()), Vec3.m_82512_(from));
            if (d <= bestDist) { bestDist = d; best = r; }
        }
        return best;
    }

    /** Every live reactor within a radius of a point (same level). */
    public static List<ReactorControllerBlockEntity> nearbyReactors(Level lvl, BlockPos from, double range) {
        List<ReactorControllerBlockEntity> out = new ArrayList<>();
        double r2 = range * range;
        for (ReactorControllerBlockEntity r : ACTIVE) {
            if (r.m_58904_() != lvl || r.m_58901_()) continue;
            if (SableCompat.distSqr(lvl, Vec3.m_82512_(r.m_58899_()), Vec3.m_82512_(from)) <= r2)
                out.add(r);
        }
        return out;
    }

    /**
     * Award an advancement by path in the goingnuclear namespace by granting its criterion "done".
     * Does nothing if the advancement is unknown.
     */
    public static void award(ServerPlayer player, String advancement) {
        Advancement holder = player.f_8924_.m_129889_()
                .m_136041_(new ResourceLocation("goingnuclear", advancement));
        // An unknown id returns null and is skipped.
        if (holder != null) {
            // The advancement only completes if it defines a criterion named "done".
            player.m_8960_().m_135988_(holder, "done");
        }
    }

    /** Award an advancement by path to every player within {@code range} blocks of a point. */
    public static void awardNear(ServerLevel level, BlockPos pos,
                                 double range, String advancement) {
        for (ServerPlayer p : level.m_6907_()) {
            // Distance is measured to the block centre and compared squared.
            if (p.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= range * range) {
                award(p, advancement);
            }
        }
    }
}

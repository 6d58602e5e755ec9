package com.example.goingnuclear.hazard;

import com.example.goingnuclear.net.FlashPayload;
import com.example.goingnuclear.net.ModNetwork;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** Server-side helper that sends a {@link FlashPayload} to players in range who face the source. */
public final class Flash {
    private Flash() {}

    public static void send(ServerLevel level, double x, double y, double z,
                            double range, int ticks, float strength) {
        Vec3 src = new Vec3(x, y, z);
        for (ServerPlayer p : level.m_6907_()) {
            double d = p.m_146892_().m_82554_(src);
            if (d > range) continue;
            // Rough facing check: players looking away from the source are skipped.
            Vec3 toSrc = src.m_82546_(p.m_146892_()).m_82541_();
            double dot = p.m_20154_().m_82526_(toSrc);
            if (dot < 0.25) continue;
            // Facing weight rises from 0 at dot 0.25 to 1 at dot 0.75. Distance weight falls from
            // 1 at the source to 0.5 at range. For example, dot 0.5 at half range gives 0.5 × 0.75
            // = 0.375 of strength, and the value sent is never below 0.15.
            float s = (float) (strength * Math.min(1.0, (dot - 0.25) / 0.5) * (1.0 - 0.5 * d / range));
            ModNetwork.toPlayer(p, new FlashPayload(ticks, Math.max(0.15f, s)));
        }
    }
}

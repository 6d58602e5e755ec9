package com.example.goingnuclear.reactor;

import com.example.goingnuclear.registry.ModBlockEntities;
import com.example.goingnuclear.registry.ModBlocks;
import com.example.goingnuclear.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * One control-rod drive: a small motor that extends its rod down into the channels below. The
 * demanded insertion is held here and synced to the client, where the insertion animates toward
 * it — faster under SCRAM, slower in slow mode. The rod depth is measured from the blocks below
 * on the server and synced for rendering.
 */
public class ControlRodDriveBlockEntity extends BlockEntity {

    /** Rod reach in blocks below the drive. */
    private static final int MAX_DEPTH = 15;
    /**
     * At 0.01 per tick a full 0..1 travel takes 100 ticks; SLOW_SPEED takes 500.
     */
    private static final float SPEED = 0.01f;       // fraction per tick, on an operator/link command
    /** Top speed of a SCRAM insertion; the motor ramps up to it from rest. */
    private static final float SCRAM_SPEED = 0.1f;
    /** Slow-mode SCRAM insertion: full travel in 360 ticks. */
    private static final float SLOW_SCRAM_SPEED = 1f / 360f;
    /** Slow mode outside a SCRAM insertion: a fifth of the normal drive speed. */
    private static final float SLOW_SPEED = 0.002f;

    /** Insertion demanded, 0..1. */
    private float target = 1.0f;
    /** Latest SCRAM status — the motor runs stiff while it holds. */
    private boolean scram;
    /** Latest slow-mode status — the motor creeps along. */
    private boolean slow;
    /** Rod depth measured from the channels below, synced to the client renderer. */
    private int depth;

    // client-only animation state: shown < 0 means "not initialized yet", which snaps on first tick
    private float shown = -1f;
    /**
     * Kept one tick behind shown so insertion() can blend between ticks.
     */
    private float prevShown = -1f;
    /** Actual rod velocity this tick — builds up under a SCRAM insertion, fixed otherwise. */
    private float velocity;
    /** Edge detector for the moment a scram starts, so the thrown-rod puff can fire once. */
    private boolean wasScram;

    public ControlRodDriveBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CONTROL_ROD.get(), pos, state);
    }

    /** Rod reach in blocks measured below the drive. */
    public int depth() {
        return depth;
    }

    /** Sets the demanded insertion in percent (clamped to 0..100) and the scram/slow flags; syncs on change. */
    public void drive(int insertionPercent, boolean scrammed, boolean slowScram) {
        // Out-of-range input is clamped before scaling: 150 gives 1.0, -5 gives 0, 37 gives 0.37.
        float t = Math.max(0, Math.min(100, insertionPercent)) / 100.0f;
        // The same percent always yields the same float, so the exact compare holds. Repeating an
        // unchanged order sends nothing to clients.
        if (t == target && scrammed == scram && slowScram == slow) return;
        target = t;
        scram = scrammed;
        slow = slowScram;
        sync();
    }

    /** Depth of the lowest rod block (fuel channel or rod channel) beneath the drive; air, water
     *  and graphite moderator are passed through, any other block ends the column. */
    private int measureDepth(Level lvl) {
        int found = 0;
        for (int i = 1; i <= MAX_DEPTH; i++) {
            // Scans 1..MAX_DEPTH blocks down and keeps the lowest rod-like block. Gaps may be air,
            // water or moderator: a channel at 1, air at 2 and a channel at 3 give 3.
            BlockState s = lvl.m_8055_(this.f_58858_.m_6625_(i));
            boolean rodLike = s.m_60734_() instanceof FuelChannelBlock
                    || (s.m_60734_() instanceof RbmkChannelBlock c && c.kind() == RbmkChannelBlock.Kind.ROD);
            if (rodLike) {
                found = i;
            } else if (s.m_60795_() || s.m_60819_().m_205070_(FluidTags.f_13131_)
                    || s.m_60713_(ModBlocks.GRAPHITE_MODERATOR.get())) {
                // pass-through block — keep measuring down
            } else {
                break; // solid obstruction ends the rod column
            }
        }
        return found;
    }

    public static void serverTick(Level lvl, BlockPos pos, BlockState state, ControlRodDriveBlockEntity be) {
        // Measures once every 20 ticks, offset by a per-position value so drives don't all scan on
        // the same tick. The sum can be negative, but Java's % still reaches 0 once per 20 ticks.
        if (((lvl.m_46467_() + pos.m_121878_()) % 20) != 0) return;
        int d = be.measureDepth(lvl);
        if (d != be.depth) {
            be.depth = d;
            // Syncs only when the measured depth changes.
            be.sync();
        }
    }

    public static void clientTick(Level lvl, BlockPos pos, BlockState st, ControlRodDriveBlockEntity be) {
        // First client tick: jump straight to the target so a rod loaded mid-world doesn't animate
        // in from zero.
        if (be.shown < 0) { be.shown = be.prevShown = be.target; return; }
        be.prevShown = be.shown;
        float diff = be.target - be.shown;
        // Speed in insertion fraction per tick: a SCRAM insertion ramps up (or glides in slow mode);
        // anything else runs the normal or slow drive speed.
        if (be.scram && diff > 0 && be.slow) {
            // slow-scram insertion: constant glide, no ramp
            be.velocity = SLOW_SCRAM_SPEED;
        } else if (be.scram && diff > 0) {
            // SCRAM insertion: gains a sixth of top speed per tick until capped
            be.velocity = Math.min(SCRAM_SPEED, be.velocity + SCRAM_SPEED / 6f);
        } else {
            // Withdrawing under SCRAM (diff <= 0) also uses the fixed speed. A SCRAM arriving
            // mid-move ramps from this speed rather than from rest.
            be.velocity = be.slow ? SLOW_SPEED : SPEED;
        }
        // Puffs one tick in two under SCRAM, one in six otherwise.
        if (diff != 0 && lvl.f_46441_.m_188503_(be.scram ? 2 : 6) == 0) {
            // motor smoke trickles from the drive base; thicker when the motor is straining in a scram
            lvl.m_7106_(ParticleTypes.f_175830_,
                    pos.m_123341_() + 0.5 + (lvl.f_46441_.m_188500_() - 0.5) * 0.7,
                    pos.m_123342_() + 1.2 + lvl.f_46441_.m_188500_() * 0.6,
                    pos.m_123343_() + 0.5 + (lvl.f_46441_.m_188500_() - 0.5) * 0.7,
                    0, 0.02, 0);
        }
        // the moment a scram throws the rods: one cough of exhaust at the drive top
        boolean scramStart = be.scram && !be.wasScram;
        // Updated every tick even when the rod is settled. A SCRAM that arrives with the rod
        // already at target never produces the puff.
        be.wasScram = be.scram;
        if (scramStart && diff > 0) {
            // The height grows with the measured depth. It uses at least one block even when no
            // rod was found.
            double top = pos.m_123342_() + 1.9 + Math.max(1, be.depth);
            for (int i = 0; i < 6; i++) {
                lvl.m_7106_(ParticleTypes.f_123796_,
                        pos.m_123341_() + 0.5, top, pos.m_123343_() + 0.5,
                        (lvl.f_46441_.m_188500_() - 0.5) * 0.12, 0.06 + lvl.f_46441_.m_188500_() * 0.05,
                        (lvl.f_46441_.m_188500_() - 0.5) * 0.12);
            }
        }
        // Sound plays every 12 ticks while moving, staggered per position like the server scan.
        if (diff != 0 && (lvl.m_46467_() + pos.m_121878_()) % 12 == 0) {
            // motor whirr while the rods travel; louder and lower under a scram
            lvl.m_245747_(pos, ModSounds.ROD_MOTOR.get(), SoundSource.BLOCKS,
                    be.scram ? 0.7f : 0.35f, be.scram ? 0.7f : 1.0f, false);
        }
        // step by velocity toward the target, snapping once within one step
        if (Math.abs(diff) <= be.velocity) {
            // Snapping avoids overshoot. At shown 0.995, target 1.0 and velocity 0.01, the rod
            // lands exactly on 1.0.
            be.shown = be.target;
            be.velocity = 0;   // settled — the next move must rebuild its speed from rest
        } else {
            be.shown += Math.signum(diff) * be.velocity;
        }
    }

    /** Rod insertion (0..1) blended for a frame, for the renderer. */
    public float insertion(float pt) {
        // Before the first client tick the renderer shows the target directly.
        if (shown < 0) return target;
        return prevShown + (shown - prevShown) * pt;
    }

    /** Whether the latest order was a SCRAM. */
    public boolean scrammed() {
        return scram;
    }

    /** Whether the rod is still travelling. */
    public boolean moving() {
        // Reads false before the first client tick.
        return shown >= 0 && shown != target;
    }

    private void sync() {
        // Marks the entity for saving. Only the server pushes to clients.
        m_6596_();
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            // Old and new state are the same, so the world is unchanged. The call only sends this
            // entity's data to clients; flag 2 notifies clients.
            this.f_58857_.m_7260_(this.f_58858_, m_58900_(), m_58900_(), 2);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128350_("Target", target);
        tag.m_128379_("Scram", scram);
        tag.m_128379_("Slow", slow);
        tag.m_128405_("Depth", depth);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing Target defaults to fully inserted, matching the field default. Missing flags
        // and depth read as false and 0.
        target = tag.m_128441_("Target") ? tag.m_128457_("Target") : 1.0f;
        scram = tag.m_128471_("Scram");
        slow = tag.m_128471_("Slow");
        depth = tag.m_128451_("Depth");
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        // The client receives the full saved data: target, flags and depth.
        m_183515_(tag);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // Packet contents come from the update tag above.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    /** Generous: the rod hangs up to {@link #MAX_DEPTH} blocks below. */
    @Override
    public AABB getRenderBoundingBox() {
        // The box spans MAX_DEPTH+2 below and MAX_DEPTH+4 above. At y=64 that is 47..83.
        return new AABB(this.f_58858_.m_123341_(), this.f_58858_.m_123342_() - (MAX_DEPTH + 2),
                this.f_58858_.m_123343_(), this.f_58858_.m_123341_() + 1,
                this.f_58858_.m_123342_() + MAX_DEPTH + 4, this.f_58858_.m_123343_() + 1);
    }
}

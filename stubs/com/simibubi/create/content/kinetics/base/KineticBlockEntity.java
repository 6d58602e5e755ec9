// Stand-in for Create's KineticBlockEntity: a smart block entity that turns at a speed (RPM) given by its
// network's source, with the network's stress (impact) and capacity; overstressed networks stand still.
package com.simibubi.create.content.kinetics.base;

import java.util.List;

import javax.annotation.Nullable;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {
    protected float speed;
    protected float capacity, stress;
    protected boolean overStressed;
    protected float lastStressApplied, lastCapacityProvided;
    /** The position whose rotation drives this block (a generator or a spun block), or null. */
    @Nullable public BlockPos source;
    /** Speed set from outside (the host's "spin"), driving the network from this block; 0 when none. */
    protected float externalSpeed;

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Override public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    /** First tick: join (or start) the network around this block. */
    @Override public void initialize() {
        super.initialize();
        propagate();
    }

    @Override public void tick() {
        super.tick();
        if (f_58857_ != null && !f_58857_.f_46443_ && KineticNetwork.takeDirty(f_58857_, f_58858_)) propagate();
    }

    @Override public void lazyTick() {
        super.lazyTick();
        if (f_58857_ != null && !f_58857_.f_46443_ && isRoot()) propagate();
    }

    /** Whether this block drives a network (a running generator or an externally spun block). */
    public boolean isRoot() { return externalSpeed != 0; }

    /** The speed this block drives its network with when it is a root. */
    public float rootSpeed() { return externalSpeed; }

    /** Re-propagates the network this block belongs to (or drives). */
    public void propagate() { if (f_58857_ != null && !f_58857_.f_46443_) KineticNetwork.propagateFrom(f_58857_, f_58858_); }

    /** Stand-in API: turn this block at {@code rpm} as Create's shafts would, driving whatever is connected
     *  with unlimited capacity; 0 stops it. */
    public void spin(float rpm) {
        externalSpeed = rpm;
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) KineticNetwork.propagateFrom(f_58857_, f_58858_);
        else setSpeed(rpm);
    }

    /** The speed this block actually turns at: zero while the network is overstressed. */
    public float getSpeed() { return overStressed ? 0 : speed; }
    public float getTheoreticalSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public boolean hasSource() { return source != null; }
    public boolean isOverStressed() { return overStressed; }

    /** Called after the network gave this block a new speed. */
    public void onSpeedChanged(float previousSpeed) {}

    /** Stress (SU per RPM) this block puts on its network. */
    public float calculateStressApplied() {
        float impact = KineticNetwork.impactOf(m_58900_().m_60734_());
        this.lastStressApplied = impact;
        return impact;
    }

    /** Stress capacity (SU per RPM) this block adds to its network. */
    public float calculateAddedStressCapacity() {
        float cap = KineticNetwork.capacityOf(m_58900_().m_60734_());
        this.lastCapacityProvided = cap;
        return cap;
    }

    /** Applies the network's result to this block. */
    void updateFromNetwork(@Nullable BlockPos source, float newSpeed, float capacity, float stress, boolean overStressed) {
        boolean changed = this.speed != newSpeed || this.overStressed != overStressed
                || this.capacity != capacity || this.stress != stress || !java.util.Objects.equals(this.source, source);
        float prev = this.speed;
        this.source = source;
        this.capacity = capacity;
        this.stress = stress;
        this.overStressed = overStressed;
        this.speed = newSpeed;
        if (prev != newSpeed) onSpeedChanged(prev);
        if (changed) { m_6596_(); sendData(); }
    }

    @Override public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        float impact = calculateStressApplied() * Math.abs(getTheoreticalSpeed());
        if (impact <= 0) return false;
        tooltip.add(Component.m_237113_("    Kinetic stress impact:").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("     " + String.format("%,.0f", impact) + " SU").m_130940_(ChatFormatting.AQUA));
        if (overStressed) tooltip.add(Component.m_237113_("     Overstressed").m_130940_(ChatFormatting.RED));
        return true;
    }

    @Override protected void write(CompoundTag tag, boolean clientPacket) {
        tag.m_128350_("Speed", speed);
        tag.m_128350_("Capacity", capacity);
        tag.m_128350_("Stress", stress);
        tag.m_128379_("Overstressed", overStressed);
        if (externalSpeed != 0) tag.m_128350_("ExternalSpeed", externalSpeed);
        if (source != null) tag.m_128356_("Source", source.m_121878_());
        super.write(tag, clientPacket);
    }

    @Override protected void read(CompoundTag tag, boolean clientPacket) {
        float prev = speed;
        speed = tag.m_128457_("Speed");
        capacity = tag.m_128457_("Capacity");
        stress = tag.m_128457_("Stress");
        overStressed = tag.m_128471_("Overstressed");
        externalSpeed = tag.m_128457_("ExternalSpeed");
        source = tag.m_128441_("Source") ? BlockPos.m_122022_(tag.m_128454_("Source")) : null;
        super.read(tag, clientPacket);
        if (clientPacket && prev != speed) onSpeedChanged(prev);
    }
}

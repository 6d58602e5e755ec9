// Stand-in for Create's GeneratingKineticBlockEntity: a kinetic source whose speed comes from
// getGeneratedSpeed and whose capacity joins its network.
package com.simibubi.create.content.kinetics.base;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class GeneratingKineticBlockEntity extends KineticBlockEntity {
    public GeneratingKineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    /** The speed (RPM) this generator turns at; 0 when idle. */
    public float getGeneratedSpeed() { return 0; }

    @Override public boolean isRoot() { return getGeneratedSpeed() != 0 || super.isRoot(); }
    @Override public float rootSpeed() { float g = getGeneratedSpeed(); return g != 0 ? g : super.rootSpeed(); }

    /** Re-reads getGeneratedSpeed and passes the new speed and capacity through the network. */
    public void updateGeneratedRotation() {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        KineticNetwork.propagateFrom(f_58857_, f_58858_);
    }

    @Override public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        boolean added = super.addToGoggleTooltip(tooltip, isPlayerSneaking);
        float cap = calculateAddedStressCapacity() * Math.abs(getGeneratedSpeed());
        if (cap <= 0) return added;
        tooltip.add(Component.m_237113_("    Stress capacity:").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("     " + String.format("%,.0f", cap) + " SU").m_130940_(ChatFormatting.AQUA));
        return true;
    }
}

// Stand-in for Create's FluidTankBlockEntity: tank blocks form a width x width x height multiblock
// (controller at the low north-west corner) whose controller holds the fluid; every block offers the
// controller's tank as its fluid handler.
package com.simibubi.create.content.fluids.tank;

import java.util.List;

import javax.annotation.Nullable;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;

public class FluidTankBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {
    /**
     * Create reads the per-block capacity and the height limit from its server config; here they
     * are fixed constants.
     */
    public static final int CAPACITY_PER_BLOCK = 8000, MAX_WIDTH = 3, MAX_HEIGHT = 32;

    @Nullable protected BlockPos controller;
    protected int width = 1, height = 1;
    protected final FluidTank tankInventory;
    /** Fluid left here when the multiblock came apart, taken up by the next controller that includes this block. */
    protected FluidStack pending = FluidStack.EMPTY;
    private boolean joinChecked;

    public FluidTankBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        // A content change here only marks the block dirty and syncs it; Create's tank also
        // refreshes its light level and boiler from the new fluid, and this stub has neither.
        tankInventory = new FluidTank(CAPACITY_PER_BLOCK) {
            @Override protected void onContentsChanged() { m_6596_(); sendData(); }
        };
    }

    @Override public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    public boolean isController() { return controller != null && controller.equals(f_58858_); }
    @Nullable public BlockPos getController() { return controller; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public FluidTank getTankInventory() { return tankInventory; }

    /** The controller's block entity, or null while this tank is not part of a formed tank. */
    @Nullable public FluidTankBlockEntity getControllerBE() {
        if (controller == null || f_58857_ == null) return null;
        if (isController()) return this;
        return f_58857_.m_7702_(controller) instanceof FluidTankBlockEntity c && c.isController() ? c : null;
    }

    @Override public void tick() {
        super.tick();
        if (f_58857_ == null || f_58857_.f_46443_) return;
        if (!joinChecked) {
            joinChecked = true;
            // A new tank beside a formed one: take the neighbours apart so all re-form together.
            if (controller == null) for (Direction d : Direction.values())
                if (f_58857_.m_7702_(f_58858_.m_121945_(d)) instanceof FluidTankBlockEntity n && n.getControllerBE() != null)
                    n.getControllerBE().disband(null);
        }
        if (controller == null) form();
        else if (getControllerBE() == null) { controller = null; width = height = 1; }
    }

    private boolean free(BlockPos p) {
        return f_58857_.m_7702_(p) instanceof FluidTankBlockEntity t && !t.m_58901_() && t.controller == null;
    }

    /** Forms the largest square-based tank whose low north-west corner is reached from here. */
    protected void form() {
        BlockPos c = f_58858_;
        for (boolean moved = true; moved; ) {
            moved = false;
            for (Direction d : new Direction[] {Direction.DOWN, Direction.WEST, Direction.NORTH})
                while (free(c.m_121945_(d))) { c = c.m_121945_(d); moved = true; }
        }
        int w = 1;
        grow:
        while (w < MAX_WIDTH) {
            for (int i = 0; i <= w; i++) for (int k = 0; k <= w; k++)
                if ((i == w || k == w) && !free(c.m_7918_(i, 0, k))) break grow;
            w++;
        }
        int h = 0;
        layers:
        while (h < MAX_HEIGHT) {
            for (int i = 0; i < w; i++) for (int k = 0; k < w; k++) if (!free(c.m_7918_(i, h, k))) break layers;
            h++;
        }
        if (h == 0) return;
        if (!(f_58857_.m_7702_(c) instanceof FluidTankBlockEntity ctrl)) return;
        ctrl.width = w;
        ctrl.height = h;
        ctrl.tankInventory.setCapacity(w * w * h * CAPACITY_PER_BLOCK);
        for (int y = 0; y < h; y++) for (int i = 0; i < w; i++) for (int k = 0; k < w; k++) {
            FluidTankBlockEntity t = (FluidTankBlockEntity) f_58857_.m_7702_(c.m_7918_(i, y, k));
            t.controller = c;
            t.width = w;
            t.height = h;
            if (t != ctrl && !t.tankInventory.isEmpty()) { ctrl.take(t.tankInventory.getFluid()); t.tankInventory.setFluid(FluidStack.EMPTY); }
            if (!t.pending.isEmpty()) { ctrl.take(t.pending); t.pending = FluidStack.EMPTY; }
            t.m_6596_();
            t.sendData();
        }
    }

    private void take(FluidStack stack) { tankInventory.fill(stack.copy(), IFluidHandler.FluidAction.EXECUTE); }

    /** Takes the multiblock apart; its fluid waits at a remaining block. {@code leaving} is a block being removed. */
    public void disband(@Nullable BlockPos leaving) {
        if (f_58857_ == null || !isController()) return;
        BlockPos c = f_58858_;
        FluidStack fluid = tankInventory.getFluid().copy();
        tankInventory.setFluid(FluidStack.EMPTY);
        tankInventory.setCapacity(CAPACITY_PER_BLOCK);
        FluidTankBlockEntity keeper = null;
        for (int y = 0; y < height; y++) for (int i = 0; i < width; i++) for (int k = 0; k < width; k++) {
            BlockPos p = c.m_7918_(i, y, k);
            if (p.equals(leaving) || !(f_58857_.m_7702_(p) instanceof FluidTankBlockEntity t) || !c.equals(t.controller)) continue;
            t.controller = null;
            if (keeper == null && !t.m_58901_()) keeper = t;
            t.m_6596_();
        }
        for (int y = 0; y < height; y++) for (int i = 0; i < width; i++) for (int k = 0; k < width; k++)
            if (f_58857_.m_7702_(c.m_7918_(i, y, k)) instanceof FluidTankBlockEntity t && t.controller == null) { t.width = 1; t.height = 1; }
        if (keeper != null && !fluid.isEmpty()) keeper.pending = fluid;
    }

    @Override public void invalidate() {
        super.invalidate();
        FluidTankBlockEntity c = getControllerBE();
        if (c != null && f_58857_ != null && !f_58857_.f_46443_) c.disband(f_58858_);
    }

    /** Every block of the tank offers the controller's tank. */
    @Override public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.FLUID_HANDLER) {
            FluidTankBlockEntity c = getControllerBE();
            if (c != null) return LazyOptional.of(() -> (IFluidHandler) c.tankInventory).cast();
        }
        return super.getCapability(cap, side);
    }

    @Override public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        FluidTankBlockEntity c = getControllerBE();
        if (c == null) return false;
        FluidStack f = c.tankInventory.getFluid();
        tooltip.add(Component.m_237113_("    Fluid tank " + c.width + "x" + c.width + "x" + c.height).m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("     " + (f.isEmpty() ? "Empty" : f.getDisplayName().getString() + " " + f.getAmount() + " mB")
                + " / " + c.tankInventory.getCapacity() + " mB").m_130940_(ChatFormatting.AQUA));
        return true;
    }

    @Override protected void write(CompoundTag tag, boolean clientPacket) {
        if (controller != null) tag.m_128356_("Controller", controller.m_121878_());
        tag.m_128405_("Width", width);
        tag.m_128405_("Height", height);
        if (isController()) tag.m_128365_("TankContent", tankInventory.writeToNBT(new CompoundTag()));
        if (!pending.isEmpty()) tag.m_128365_("Pending", pending.writeToNBT(new CompoundTag()));
        super.write(tag, clientPacket);
    }

    @Override protected void read(CompoundTag tag, boolean clientPacket) {
        controller = tag.m_128441_("Controller") ? BlockPos.m_122022_(tag.m_128454_("Controller")) : null;
        width = Math.max(1, tag.m_128451_("Width"));
        height = Math.max(1, tag.m_128451_("Height"));
        if (isController()) {
            tankInventory.setCapacity(width * width * height * CAPACITY_PER_BLOCK);
            tankInventory.readFromNBT(tag.m_128469_("TankContent"));
        }
        pending = tag.m_128441_("Pending") ? FluidStack.loadFluidStackFromNBT(tag.m_128469_("Pending")) : FluidStack.EMPTY;
        super.read(tag, clientPacket);
    }
}

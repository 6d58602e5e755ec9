// Stand-in for Create's BlockEntityBehaviour: a reusable part of a smart block entity, ticked and saved with it.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class BlockEntityBehaviour {
    public final SmartBlockEntity blockEntity;
    private int lazyTickRate = 10, lazyTickCounter = 10;

    protected BlockEntityBehaviour(SmartBlockEntity be) { this.blockEntity = be; }

    public abstract BehaviourType<?> getType();

    public void initialize() {}
    public void tick() {
        if (lazyTickCounter-- <= 0) { lazyTickCounter = lazyTickRate; lazyTick(); }
    }
    public void lazyTick() {}
    public void setLazyTickRate(int slowTickRate) { this.lazyTickRate = slowTickRate; this.lazyTickCounter = slowTickRate; }
    public void write(CompoundTag nbt, boolean clientPacket) {}
    public void read(CompoundTag nbt, boolean clientPacket) {}
    public void onBlockChanged() {}
    public void unload() {}
    public void destroy() {}

    public BlockPos getPos() { return blockEntity.m_58899_(); }
    public Level getWorld() { return blockEntity.m_58904_(); }

    public static <T extends BlockEntityBehaviour> T get(SmartBlockEntity be, BehaviourType<T> type) { return be == null ? null : be.getBehaviour(type); }
}

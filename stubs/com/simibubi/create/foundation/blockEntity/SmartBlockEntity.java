// Stand-in for Create's SmartBlockEntity: a block entity made of behaviours; ticks them (with a lazy
// tick every few ticks), saves and loads through write/read, and syncs to clients with sendData.
package com.simibubi.create.foundation.blockEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class SmartBlockEntity extends BlockEntity {
    private final Map<BehaviourType<?>, BlockEntityBehaviour> behaviours = new LinkedHashMap<>();
    private boolean initialized, firstNbtRead = true, unloaded;
    private int lazyTickRate, lazyTickCounter;

    public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        setLazyTickRate(10);
        List<BlockEntityBehaviour> list = new ArrayList<>();
        addBehaviours(list);
        for (BlockEntityBehaviour b : list) behaviours.put(b.getType(), b);
    }

    public abstract void addBehaviours(List<BlockEntityBehaviour> behaviours);

    /** Runs once on the first tick, before the first behaviour tick. */
    public void initialize() {
        if (firstNbtRead) firstNbtRead = false;
        for (BlockEntityBehaviour b : behaviours.values()) b.initialize();
        lazyTick();
    }

    public void tick() {
        if (!initialized && m_58898_()) { initialize(); initialized = true; }
        if (lazyTickCounter-- <= 0) { lazyTickCounter = lazyTickRate; lazyTick(); }
        for (BlockEntityBehaviour b : behaviours.values()) b.tick();
    }

    public void lazyTick() {}

    public void setLazyTickRate(int slowTickRate) { this.lazyTickRate = slowTickRate; this.lazyTickCounter = slowTickRate; }

    /** Saves this block entity; clientPacket marks the sync data sent to clients. */
    protected void write(CompoundTag tag, boolean clientPacket) {
        for (BlockEntityBehaviour b : behaviours.values()) b.write(tag, clientPacket);
    }

    protected void read(CompoundTag tag, boolean clientPacket) {
        for (BlockEntityBehaviour b : behaviours.values()) b.read(tag, clientPacket);
    }

    /** saveAdditional */
    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); write(tag, false); }
    /** load */
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); read(tag, false); }
    /** getUpdateTag: the client sync data */
    @Override public CompoundTag m_5995_() { CompoundTag tag = new CompoundTag(); write(tag, true); return tag; }
    /** Forge: a client receiving the sync data */
    @Override public void handleUpdateTag(CompoundTag tag) { read(tag, true); }
    /** getUpdatePacket: sendData carries the client sync data */
    @Override public Packet<ClientGamePacketListener> m_58483_() { return ClientboundBlockEntityDataPacket.m_195640_(this); }

    /** Sends the block entity's sync data to clients watching it. */
    public void sendData() {
        if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_7260_(m_58899_(), m_58900_(), m_58900_(), 2);
    }

    public void notifyUpdate() { m_6596_(); sendData(); }

    /** setRemoved: the block entity leaves the level (block broken or replaced). */
    @Override public void m_7651_() {
        if (!unloaded) {
            for (BlockEntityBehaviour b : behaviours.values()) b.destroy();
            invalidate();
        }
        super.m_7651_();
    }

    /** Called when this block entity is removed from the level (not on chunk unload). */
    public void invalidate() {
        for (BlockEntityBehaviour b : behaviours.values()) b.unload();
    }

    @Override public void onChunkUnloaded() {
        super.onChunkUnloaded();
        unloaded = true;
        for (BlockEntityBehaviour b : behaviours.values()) b.unload();
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntityBehaviour> T getBehaviour(BehaviourType<T> type) { return (T) behaviours.get(type); }

    public java.util.Collection<BlockEntityBehaviour> getAllBehaviours() { return behaviours.values(); }

    public boolean isVirtual() { return false; }
}

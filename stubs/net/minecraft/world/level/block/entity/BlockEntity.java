// Stand-in for Minecraft's BlockEntity: extra data and ticking behaviour at one block position,
// with NBT save/load, client-sync hooks and (through its base class) capabilities.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public class BlockEntity extends CapabilityProvider<BlockEntity> {
    private final BlockEntityType<?> type;
    /** level */
    protected Level f_58857_;
    /** worldPosition */
    protected final BlockPos f_58858_;
    /** remove */
    protected boolean f_58859_;
    private BlockState blockState;
    private CompoundTag persistentData;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(BlockEntity.class);
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    /** getType */
    public BlockEntityType<?> m_58903_() { return type; }
    /** getBlockPos */
    public BlockPos m_58899_() { return f_58858_; }
    /** getBlockState */
    public BlockState m_58900_() { return blockState; }
    /** setBlockState */
    public void m_155250_(BlockState state) { blockState = state; }
    /** getLevel */
    public Level m_58904_() { return f_58857_; }
    /** setLevel */
    public void m_142339_(Level level) { f_58857_ = level; }
    /** hasLevel */
    public boolean m_58898_() { return f_58857_ != null; }
    /** isRemoved */
    public boolean m_58901_() { return f_58859_; }
    /** setRemoved */
    public void m_7651_() { f_58859_ = true; invalidateCaps(); }
    /** clearRemoved */
    public void m_6339_() { f_58859_ = false; }
    /** setChanged: the chunk must be saved */
    public void m_6596_() { if (f_58857_ != null) f_58857_.m_151543_(f_58858_); }

    /** load */
    public void m_142466_(CompoundTag tag) {
        if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData");
    }
    /** saveAdditional */
    protected void m_183515_(CompoundTag tag) {}
    /** saveWithoutMetadata (with Forge's persistent data) */
    public final CompoundTag m_187482_() {
        CompoundTag t = new CompoundTag();
        m_183515_(t);
        if (persistentData != null) t.m_128365_("ForgeData", persistentData.m_6426_());
        return t;
    }
    /** saveWithId */
    public final CompoundTag m_187481_() { CompoundTag t = m_187482_(); m_187468_(t, type); return t; }
    /** saveWithFullMetadata */
    public final CompoundTag m_187480_() {
        CompoundTag t = m_187481_();
        t.m_128405_("x", f_58858_.m_123341_()); t.m_128405_("y", f_58858_.m_123342_()); t.m_128405_("z", f_58858_.m_123343_());
        return t;
    }
    /** addEntityType */
    public static void m_187468_(CompoundTag tag, BlockEntityType<?> type) {
        ResourceLocation id = BlockEntityType.m_58954_(type);
        if (id == null) throw new IllegalStateException("Unregistered block entity type " + type);
        tag.m_128359_("id", id.toString());
    }
    /** loadStatic: makes the block entity named by the tag's id and loads it; null when unknown */
    public static BlockEntity m_155241_(BlockPos pos, BlockState state, CompoundTag tag) {
        BlockEntityType<?> t = BuiltInRegistries.f_257049_.m_7745_(ResourceLocation.m_135820_(tag.m_128461_("id")));
        if (t == null) return null;
        BlockEntity be = t.m_155264_(pos, state);
        if (be != null) be.m_142466_(tag);
        return be;
    }

    /** getUpdateTag: what a client gets when the chunk is sent */
    public CompoundTag m_5995_() { return new CompoundTag(); }
    /** getUpdatePacket: what a client gets on sendBlockUpdated (null: nothing) */
    public Packet<ClientGamePacketListener> m_58483_() { return null; }
    /** handleUpdateTag (Forge): the client side reads the update tag */
    public void handleUpdateTag(CompoundTag tag) { m_142466_(tag); }
    /** onLoad (Forge): called when the block entity joins a level */
    public void onLoad() {}
    /** onChunkUnloaded (Forge) */
    public void onChunkUnloaded() {}
    /** getPersistentData (Forge) */
    public CompoundTag getPersistentData() { if (persistentData == null) persistentData = new CompoundTag(); return persistentData; }
    /** getRenderBoundingBox (Forge) */
    public AABB getRenderBoundingBox() { return new AABB(f_58858_); }

    @Override public String toString() { return getClass().getSimpleName() + "@" + f_58858_; }
}

// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: a block entity's update tag for the
// client (position, type and the tag from getUpdateTag); written as position, type id and the
// tag's text (the local client mirror takes the object itself).
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final BlockEntityType<?> type;
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, BlockEntityType<?> type, CompoundTag tag) {
        this.pos = pos;
        this.type = type;
        this.tag = tag;
    }

    /** create(blockEntity): carries blockEntity.getUpdateTag() */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity be) {
        CompoundTag t = be.m_5995_();
        return new ClientboundBlockEntityDataPacket(be.m_58899_(), be.m_58903_(), t == null || t.m_128456_() ? null : t);
    }

    public BlockPos getPos() { return pos; }
    public BlockEntityType<?> getType() { return type; }
    /** The update tag, null when it was empty. */
    public CompoundTag getTag() { return tag; }

    @Override public void m_5779_(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.m_130070_(String.valueOf(net.minecraft.core.registries.BuiltInRegistries.f_257049_.m_7981_(type)));
        buf.writeBoolean(tag != null);
        if (tag != null) buf.m_130070_(tag.toString());
    }

    @Override public void m_5797_(ClientGamePacketListener handler) { handler.m_5771_(this); }
}

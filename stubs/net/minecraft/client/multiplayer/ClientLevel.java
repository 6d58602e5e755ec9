// Stand-in for the host's client-side level: the client's copy of a server level, kept in step through Level's block-update listener hook.
package net.minecraft.client.multiplayer;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientLevel extends Level {
    private Level source;
    private final BlockUpdateListener listener = this::serverUpdated;

    public ClientLevel(ResourceKey<Level> dimension, long seed, Terrain terrain) { super(dimension, true, seed, terrain); }

    /** stand-in: a client copy of the server level that follows its changes */
    public static ClientLevel mirror(Level server) {
        ClientLevel c = new ClientLevel(server.m_46472_(), server.f_46441_.m_188505_(), server.terrain());
        c.follow(server);
        return c;
    }

    /** stand-in: the server level this copy follows (null: none) */
    public Level source() { return source; }

    /** stand-in: starts following a server level: copies what it has so far (as a join sends the chunks), then hears its updates */
    public void follow(Level server) {
        if (source != null) source.blockUpdateListeners.remove(listener);
        source = server;
        if (server == null) return;
        for (LevelChunk ch : server.loadedChunks().toArray(new LevelChunk[0])) {
            for (Map.Entry<Long, BlockState> e : Map.copyOf(ch.setStates()).entrySet())
                setBlock(BlockPos.m_122022_(e.getKey()), e.getValue(), 16, 0);
            for (BlockEntity be : ch.m_62954_().values().toArray(new BlockEntity[0])) {
                BlockEntity mine = m_7702_(be.m_58899_());
                if (mine != null) mine.handleUpdateTag(be.m_5995_().m_6426_());
            }
        }
        gameTime = server.m_46467_();
        dayTime = server.m_46468_();
        server.blockUpdateListeners.add(listener);
    }

    /** a block change or block entity update sent by the server */
    private void serverUpdated(Level from, BlockPos pos, BlockState old, BlockState now, int flags) {
        setBlock(pos, now, 16, 0);
        BlockEntity theirs = from.m_7702_(pos), mine = m_7702_(pos);
        if (theirs == null || mine == null) return;
        Packet<?> p = theirs.m_58483_();
        if (p instanceof ClientboundBlockEntityDataPacket d) {
            CompoundTag tag = d.getTag();
            if (tag != null) mine.handleUpdateTag(tag.m_6426_());   // as Forge's onDataPacket: load, or a smart block entity's client read
        }
    }

    /** stand-in: one client tick: the server's clock, then block entity tickers and entities */
    public void tick() {
        if (source != null) { gameTime = source.m_46467_(); dayTime = source.m_46468_(); }
        else { gameTime++; dayTime++; }
        tickBlockEntities();
        tickEntities();
    }

    /** stand-in: stops following the server */
    public void disconnect() { follow(null); }
}

/*
 * Captures a square of fallout cell values around a player's cell, with the wind, the player
 * position and the source list, and moves it between server and client. The of method builds the
 * slice on the server. The codec writes the grid and then a length-prefixed source list, and the
 * decoder rebuilds both arrays from size and that count.
 */
package com.example.goingnuclear.net;

import com.example.goingnuclear.net.codec.StreamCodec;
import com.example.goingnuclear.world.Fallout;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/** Server → client: the radiation slice around the player (sent with the request reply). */
public record FalloutMapPayload(int cellX0, int cellZ0, int size, float[] values,
        float windX, float windZ, double playerX, double playerZ, long[] sources) {

    public static final int SIZE = 50;

    public static final StreamCodec<FriendlyByteBuf, FalloutMapPayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeInt(p.cellX0());
                buf.writeInt(p.cellZ0());
                buf.writeInt(p.size());
                // Writes values.length floats while the decoder reads size*size, so values must
                // hold exactly size*size entries.
                for (float v : p.values()) buf.writeFloat(v);
                buf.writeFloat(p.windX());
                buf.writeFloat(p.windZ());
                buf.writeDouble(p.playerX());
                buf.writeDouble(p.playerZ());
                buf.writeInt(p.sources().length);
                for (long s : p.sources()) buf.writeLong(s);
            },
            buf -> {
                int x0 = buf.readInt(), z0 = buf.readInt(), size = buf.readInt();
                float[] vals = new float[size * size];
                for (int i = 0; i < vals.length; i++) vals[i] = buf.readFloat();
                float wx = buf.readFloat(), wz = buf.readFloat();
                double px = buf.readDouble(), pz = buf.readDouble();
                long[] src = new long[buf.readInt()];
                for (int i = 0; i < src.length; i++) src[i] = buf.readLong();
                return new FalloutMapPayload(x0, z0, size, vals, wx, wz, px, pz, src);
            });

    /** Build a slice for {@code player} from the server-side fallout field. */
    public static FalloutMapPayload of(ServerPlayer player) {
        Fallout f = Fallout.get(player.m_284548_());
        // Cells are 20 blocks wide.
        int cx = Math.floorDiv(player.m_146903_(), Fallout.CELL);
        int cz = Math.floorDiv(player.m_146907_(), Fallout.CELL);
        int half = SIZE / 2;
        // With SIZE 50, half is 25, so a player in cell 10 gives x0 = -15, covering cells -15..34
        // with the player's cell at column 25.
        int x0 = cx - half, z0 = cz - half;
        float[] vals = new float[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // The grid is row-major: y steps along Z, so index y*50+x holds cell (x0+x, z0+y).
                vals[y * SIZE + x] = f.cell(x0 + x, z0 + y);
            }
        }
        // Each source BlockPos becomes one long in the length-prefixed list.
        long[] src = f.sources().stream().mapToLong(BlockPos::m_121878_).toArray();
        return new FalloutMapPayload(x0, z0, SIZE, vals, f.windX(), f.windZ(),
                player.m_20185_(), player.m_20189_(), src);
    }
}

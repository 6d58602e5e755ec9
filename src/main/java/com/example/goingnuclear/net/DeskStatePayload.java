/*
 * Bundles a desk position, a reactor snapshot, three float histories and an event list into one
 * packet. Encoder and decoder handle the fields in the same order. The snapshot and events go
 * through their own codecs, and the histories go through fixed-length array helpers.
 */
package com.example.goingnuclear.net;

import com.example.goingnuclear.desk.DeskEvent;
import com.example.goingnuclear.net.codec.ByteBufCodecs;
import com.example.goingnuclear.net.codec.StreamCodec;
import com.example.goingnuclear.reactor.ReactorSnapshot;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

/** Server → client: desk telemetry + chart history + event log. */
public record DeskStatePayload(
        BlockPos pos,
        ReactorSnapshot snapshot,
        float[] temp,
        float[] power,
        float[] pressure,
        List<DeskEvent> events) {

    public static final StreamCodec<FriendlyByteBuf, DeskStatePayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.m_130064_(p.pos());
                ReactorSnapshot.CODEC.encode(buf, p.snapshot());
                writeArray(buf, p.temp());
                writeArray(buf, p.power());
                writeArray(buf, p.pressure());
                // Both sides build the event codec with the same list(16) call, so the two sides
                // stay in step.
                DeskEvent.CODEC.apply(ByteBufCodecs.list(16)).encode(buf, p.events());
            },
            buf -> new DeskStatePayload(
                    buf.m_130135_(),
                    ReactorSnapshot.CODEC.decode(buf),
                    readArray(buf),
                    readArray(buf),
                    readArray(buf),
                    DeskEvent.CODEC.apply(ByteBufCodecs.list(16)).decode(buf)));

    // Arrays are always sent as 60 entries, zero-padded.
    private static void writeArray(FriendlyByteBuf buf, float[] a) {
        // Entries past index 59 are dropped, and a 45-entry array sends its 45 values followed by
        // 15 zeros.
        for (int i = 0; i < 60; i++) {
            buf.writeFloat(i < a.length ? a[i] : 0f);
        }
    }

    /**
     * Always reads exactly 60 floats, whatever length the sender held, so the buffer stays aligned
     * for the next array.
     */
    private static float[] readArray(FriendlyByteBuf buf) {
        float[] a = new float[60];
        for (int i = 0; i < a.length; i++) a[i] = buf.readFloat();
        return a;
    }
}

/*
 * Sends a desk-state payload and a reactor snapshot through their stream codecs and checks what
 * comes back. The first test encodes and decodes on one FriendlyByteBuf. The zero readable-bytes
 * check then shows the decoder read exactly the bytes the encoder wrote. The second test edits one
 * raw byte of an encoded snapshot so the decoder meets a state ordinal it does not know.
 */
package com.example.goingnuclear.net;

import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.desk.DeskEvent;
import com.example.goingnuclear.reactor.ReactorSnapshot;
import com.example.goingnuclear.reactor.ReactorState;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.Test;

class PayloadCodecTest {

    @Test
    void deskStateSurvivesTheWireAndCutsTheLogAtSixteen() {
        float[] ext = new float[ReactorSnapshot.EXT];
        ext[48] = -512.5f;
        ext[318] = 7f;
        ReactorSnapshot snap = new ReactorSnapshot(true, true, ReactorState.OVERHEATED, true, false,
                812.5f, 171f, 1.25f, 0.07f, 0.9f, 33f, 42, 3000, 4000, 800, 1000, 12, 4000, 1.002f,
                1.1f, 3.6f, 0.2f, 0.8f, 1.4f, 2.5f, 6f, 25, 9, 0, false, true, ext);
        List<DeskEvent> events = new ArrayList<>();
        // Twenty events are sent so that the decoded list shows the cut: only the first sixteen
        // must come back, in order. The é in each text checks that strings outside ASCII survive
        // the wire.
        for (int i = 0; i < 20; i++) events.add(new DeskEvent(i, "event.goingnuclear.state", "é" + i));
        // The three-value temp array is expected back with sixty entries, the sent values first
        // and zeros after them. A decoded length of 3 would fail the checks on temp.
        DeskStatePayload sent = new DeskStatePayload(new BlockPos(-300, -60, 12345), snap,
                new float[]{1, 2, 3}, new float[70], new float[0], events);

        FriendlyByteBuf buf = FriendlyByteBuf.empty();
        DeskStatePayload.CODEC.encode(buf, sent);
        DeskStatePayload got = DeskStatePayload.CODEC.decode(buf);

        assertEquals(0, buf.readableBytes(), "reader consumed exactly what the writer wrote");
        assertEquals(sent.pos(), got.pos());
        assertEquals(ReactorState.OVERHEATED, got.snapshot().state());
        assertEquals(812.5f, got.snapshot().temperature());
        assertEquals(42, got.snapshot().insertion());
        assertTrue(got.snapshot().manualValve());
        assertFalse(got.snapshot().pump());
        assertEquals(-512.5f, got.snapshot().ext()[48]);
        assertEquals(7f, got.snapshot().ext()[318]);
        // Length 60 with index 2 still 3 and index 3 at 0 shows the padding keeps the sent values
        // at their places.
        assertEquals(60, got.temp().length);
        assertEquals(3f, got.temp()[2]);
        assertEquals(0f, got.temp()[3]);
        assertEquals(16, got.events().size());
        assertEquals(events.subList(0, 16), got.events());
    }

    @Test
    void unknownStateOrdinalDecodesAsCold() {
        FriendlyByteBuf buf = FriendlyByteBuf.empty();
        ReactorSnapshot.CODEC.encode(buf, ReactorSnapshot.NONE);
        byte[] bytes = buf.toBytes();
        bytes[2] = 99; // after the two booleans: the state's VarInt
        // 99 is below 128, so as a VarInt it still takes one byte. The fields after it stay at
        // their offsets and still decode in step, which is why insertion can be checked
        // afterwards.
        ReactorSnapshot got = ReactorSnapshot.CODEC.decode(
                new FriendlyByteBuf(io.netty.buffer.Unpooled.wrappedBuffer(bytes)));
        assertEquals(ReactorState.COLD, got.state());
        // Only the state byte changed, so insertion must still read 100 from the untouched bytes
        // of NONE.
        assertEquals(100, got.insertion());
    }
}

/*
 * Carries one desk or panel UI action as a position plus two integers, written and read field by
 * field in a fixed order.
 */
package com.example.goingnuclear.net;

import com.example.goingnuclear.net.codec.StreamCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

/** Client → server UI action on a control desk or control panel. */
public record DeskActionPayload(BlockPos pos, int action, int value) {
    /**
     * Java evaluates the decoder's constructor arguments left to right, so the reads follow the
     * write order: position, action, value.
     */
    public static final StreamCodec<FriendlyByteBuf, DeskActionPayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.m_130064_(p.pos());
                buf.m_130130_(p.action());
                buf.m_130130_(p.value());
            },
            buf -> new DeskActionPayload(buf.m_130135_(), buf.m_130242_(), buf.m_130242_()));
}

package com.example.goingnuclear.net;

import com.example.goingnuclear.net.codec.StreamCodec;

import net.minecraft.network.FriendlyByteBuf;

/** Client → server: request a fallout map slice. */
public record FalloutRequestPayload() {
    /**
     * Carries no data; decoding always yields the same shared instance.
     */
    public static final StreamCodec<FriendlyByteBuf, FalloutRequestPayload> CODEC =
            StreamCodec.unit(new FalloutRequestPayload());
}

/*
 * Carries a flash length in ticks and a strength. composite writes ticks with VAR_INT, then
 * strength with FLOAT, and rebuilds the record through the constructor.
 */
package com.example.goingnuclear.net;

import com.example.goingnuclear.net.codec.ByteBufCodecs;
import com.example.goingnuclear.net.codec.StreamCodec;

import net.minecraft.network.FriendlyByteBuf;

/** Server → client: trigger the screen flash overlay. */
public record FlashPayload(int ticks, float strength) {
    public static final StreamCodec<FriendlyByteBuf, FlashPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, FlashPayload::ticks,
            ByteBufCodecs.FLOAT, FlashPayload::strength,
            FlashPayload::new);
}

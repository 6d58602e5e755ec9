/*
 * Syncs a player's dose, ambient and effective radiation values as three floats.
 */
package com.example.goingnuclear.net;

import com.example.goingnuclear.net.codec.StreamCodec;

import net.minecraft.network.FriendlyByteBuf;

/** Server → client: radiation dose, ambient and effective rate sync. */
public record RadSyncPayload(float dose, float ambient, float effective) {
    /**
     * The decoder's constructor arguments are read left to right, which matches the write order:
     * dose, ambient, effective.
     */
    public static final StreamCodec<FriendlyByteBuf, RadSyncPayload> CODEC = StreamCodec.of(
            (b, p) -> {
                b.writeFloat(p.dose());
                b.writeFloat(p.ambient());
                b.writeFloat(p.effective());
            },
            b -> new RadSyncPayload(b.readFloat(), b.readFloat(), b.readFloat()));
}

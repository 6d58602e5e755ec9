package com.example.goingnuclear.desk;

import com.example.goingnuclear.net.codec.ByteBufCodecs;
import com.example.goingnuclear.net.codec.StreamCodec;

import net.minecraft.network.FriendlyByteBuf;

/** One desk log row: time in seconds, a translation key and its argument. */
public record DeskEvent(int seconds, String key, String arg) {
    /**
     * Wire order is seconds as a VarInt, then key, then arg. Encoder and decoder share this order.
     */
    public static final StreamCodec<FriendlyByteBuf, DeskEvent> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, DeskEvent::seconds,
            ByteBufCodecs.STRING_UTF8, DeskEvent::key,
            ByteBufCodecs.STRING_UTF8, DeskEvent::arg,
            DeskEvent::new);
}

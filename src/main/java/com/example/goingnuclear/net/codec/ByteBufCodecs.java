/*
 * Holds shared StreamCodec instances for FriendlyByteBuf, each pairing one buffer write method
 * with its matching read method. It also provides list(max), which wraps an element codec into a
 * count-prefixed list codec.
 */
package com.example.goingnuclear.net.codec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT = StreamCodec.of(
            FriendlyByteBuf::m_130130_, FriendlyByteBuf::m_130242_);

    public static final StreamCodec<FriendlyByteBuf, Long> VAR_LONG = StreamCodec.of(
            FriendlyByteBuf::m_130103_, FriendlyByteBuf::m_130258_);

    public static final StreamCodec<FriendlyByteBuf, Float> FLOAT = StreamCodec.of(
            FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);

    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = StreamCodec.of(
            FriendlyByteBuf::m_130070_, FriendlyByteBuf::m_130277_);

    /**
     * Returns a transformer meant for StreamCodec.apply, as in elementCodec.apply(list(16)). Both
     * directions clamp the count to max. With max 3, encoding a five-element list writes the count
     * 3 and then only the first three elements, and decoding reads at most three elements whatever
     * count it finds.
     */
    public static <T> Function<StreamCodec<FriendlyByteBuf, T>, StreamCodec<FriendlyByteBuf, List<T>>>
            list(int max) {
        return inner -> StreamCodec.of(
                (buf, list) -> {
                    int n = Math.min(max, list.size());
                    buf.m_130130_(n);
                    for (int i = 0; i < n; i++) inner.encode(buf, list.get(i));
                },
                buf -> {
                    int n = Math.min(max, buf.m_130242_());
                    List<T> out = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) out.add(inner.decode(buf));
                    return out;
                });
    }
}

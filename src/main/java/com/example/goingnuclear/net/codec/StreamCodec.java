/*
 * Defines a matched write and read pair over a buffer type B. Factory methods build codecs from
 * two lambdas, from a constant, or from ordered field codecs, so a record-like value can be
 * written and read field by field.
 */
package com.example.goingnuclear.net.codec;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface StreamCodec<B, T> {
    void encode(B buffer, T value);
    T decode(B buffer);

    static <B, T> StreamCodec<B, T> of(BiConsumer<B, T> enc, Function<B, T> dec) {
        return new StreamCodec<>() {
            @Override public void encode(B buf, T v) { enc.accept(buf, v); }
            @Override public T decode(B buf) { return dec.apply(buf); }
        };
    }

    /**
     * Writes nothing, and decode returns the given value itself on every call.
     */
    static <B, T> StreamCodec<B, T> unit(T value) {
        return of((buf, v) -> {}, buf -> value);
    }

    /**
     * Encodes the fields in the order c1 then c2 and decodes them in the same order, because Java
     * evaluates the ctor arguments left to right. Reordering either side would make a field read
     * the bytes of another field.
     */
    static <B, T, A1, A2> StreamCodec<B, T> composite(
            StreamCodec<? super B, A1> c1, Function<T, A1> g1,
            StreamCodec<? super B, A2> c2, Function<T, A2> g2,
            BiFunction<A1, A2, T> ctor) {
        return of(
                (buf, v) -> { c1.encode(buf, g1.apply(v)); c2.encode(buf, g2.apply(v)); },
                buf -> ctor.apply(c1.decode(buf), c2.decode(buf)));
    }

    static <B, T, A1, A2, A3> StreamCodec<B, T> composite(
            StreamCodec<? super B, A1> c1, Function<T, A1> g1,
            StreamCodec<? super B, A2> c2, Function<T, A2> g2,
            StreamCodec<? super B, A3> c3, Function<T, A3> g3,
            Fn3<A1, A2, A3, T> ctor) {
        return of(
                (buf, v) -> {
                    c1.encode(buf, g1.apply(v));
                    c2.encode(buf, g2.apply(v));
                    c3.encode(buf, g3.apply(v));
                },
                buf -> ctor.apply(c1.decode(buf), c2.decode(buf), c3.decode(buf)));
    }

    /**
     * Lets a codec transformer such as ByteBufCodecs.list be chained onto an existing codec.
     */
    default <R> R apply(Function<StreamCodec<B, T>, R> fn) { return fn.apply(this); }

    interface Fn3<A, B, C, R> { R apply(A a, B b, C c); }
}

// Stand-in for DataFixerUpper's Codec: here only a named token for a type (worldgen types carry
// one); nothing is serialised through it.
package com.mojang.serialization;

import java.util.function.Supplier;

public interface Codec<A> {
    /** Stand-in: a description of what the codec makes. */
    String describe();

    /** Stand-in: a codec for a type built by the given factory (e.g. a structure from its settings). */
    static <A> Codec<A> of(String description) { return () -> description; }

    /** unit: always the supplied value */
    static <A> Codec<A> unit(Supplier<A> value) { return () -> "unit"; }
}

// Stand-in for Forge's LazyOptional: a capability value built on first use, which its owner can
// invalidate (then it is empty and its listeners are told).
package net.minecraftforge.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final NonNullSupplier<T> supplier;
    private T value;
    private boolean resolved;
    private boolean valid = true;
    private final List<NonNullConsumer<LazyOptional<T>>> listeners = new ArrayList<>();

    private LazyOptional(NonNullSupplier<T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    private T getValue() {
        if (!valid || supplier == null) return null;
        // This stub resolves without any lock, so two threads can each run the supplier; Forge
        // resolves under a lock, so the supplier runs once.
        if (!resolved) {
            value = supplier.get();
            if (value == null) throw new IllegalStateException("LazyOptional supplier returned null");
            resolved = true;
        }
        return value;
    }

    public boolean isPresent() { return supplier != null && valid; }
    public Optional<T> resolve() { return isPresent() ? Optional.of(getValue()) : Optional.empty(); }
    public void ifPresent(NonNullConsumer<? super T> consumer) { T v = getValue(); if (v != null) consumer.accept(v); }
    public T orElse(T other) { T v = getValue(); return v != null ? v : other; }
    public T orElseGet(Supplier<? extends T> other) { T v = getValue(); return v != null ? v : other.get(); }
    public <X extends Throwable> T orElseThrow(Supplier<? extends X> ex) throws X { T v = getValue(); if (v != null) return v; throw ex.get(); }
    public T orElseThrow() { T v = getValue(); if (v != null) return v; throw new java.util.NoSuchElementException("No value present"); }
    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) { return isPresent() ? Optional.ofNullable(mapper.apply(getValue())) : Optional.empty(); }

    public void addListener(NonNullConsumer<LazyOptional<T>> listener) {
        if (isPresent()) listeners.add(listener); else listener.accept(this);
    }

    public void invalidate() {
        if (!valid || this == EMPTY) return;
        valid = false;
        for (NonNullConsumer<LazyOptional<T>> l : new ArrayList<>(listeners)) l.accept(this);
        listeners.clear();
    }
}

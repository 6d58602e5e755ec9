// Stand-in for Catnip's SuperByteBufferCache: only its Compartment key type, naming a buffer cache.
package net.createmod.catnip.render;

public final class SuperByteBufferCache {
    private SuperByteBufferCache() {}

    public static final class Compartment<T> {
        private final String name;
        public Compartment(String name) { this.name = name; }
        @Override public String toString() { return name; }
    }
}

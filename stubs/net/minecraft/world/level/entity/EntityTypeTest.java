// Stand-in for Minecraft's EntityTypeTest: a type filter for entity queries.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    /** tryCast */
    T m_141992_(B base);
    /** getBaseClass */
    Class<? extends B> m_142225_();
    /** forClass */
    static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> clazz) {
        return new EntityTypeTest<>() {
            @Override public T m_141992_(B b) { return clazz.isInstance(b) ? clazz.cast(b) : null; }
            @Override public Class<? extends B> m_142225_() { return clazz; }
        };
    }
}

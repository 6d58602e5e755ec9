// Stand-in for Minecraft's RegistryAccess: looks registries up by their key (the built-in ones here).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    /** registry(key) */
    <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key);
    /** registryOrThrow(key) */
    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>m_6632_(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    /** Stand-in: the built-in registries. */
    RegistryAccess BUILTIN = new RegistryAccess() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override public <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
            return Optional.ofNullable((Registry<E>) (Registry) BuiltInRegistries.registry((ResourceKey) key));
        }
    };
}

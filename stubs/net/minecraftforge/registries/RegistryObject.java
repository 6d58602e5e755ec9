// Stand-in for Forge's RegistryObject: a named reference to a registry entry that exists only after
// its DeferredRegister ran during RegisterEvent; get() fails before that.
package net.minecraftforge.registries;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Forge's static create factories, getHolder, map and filter are absent here.
 */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<T> key;
    private T value;

    RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<? super T>> registry) {
        this.name = name;
        this.key = keyOf(registry, name);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> ResourceKey<T> keyOf(ResourceKey registry, ResourceLocation name) { return ResourceKey.m_135785_(registry, name); }

    void set(T value) { this.value = value; }

    @Override public T get() {
        // This stub throws IllegalStateException, whereas Forge's get raises a
        // NullPointerException with the same message.
        if (value == null) throw new IllegalStateException("Registry Object not present: " + name);
        return value;
    }

    public ResourceLocation getId() { return name; }
    public ResourceKey<T> getKey() { return key; }
    public boolean isPresent() { return value != null; }
    public void ifPresent(Consumer<? super T> consumer) { if (value != null) consumer.accept(value); }
    public Optional<T> asOptional() { return Optional.ofNullable(value); }
    public T orElse(T other) { return value != null ? value : other; }

    @Override public String toString() { return "RegistryObject[" + name + "]"; }
}

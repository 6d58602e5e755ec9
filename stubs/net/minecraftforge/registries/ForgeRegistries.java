// Stand-in for Forge's ForgeRegistries: IForgeRegistry views over the same registries as
// BuiltInRegistries, plus Forge's own fluid type registry.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidType;

/**
 * Only a handful of Forge's registries appear here; others, such as enchantments, potions or
 * particle types, are absent.
 */
public final class ForgeRegistries {
    private ForgeRegistries() {}

    public static final class Keys {
        private Keys() {}
        public static final ResourceKey<Registry<Block>> BLOCKS = Registries.BLOCK;
        public static final ResourceKey<Registry<Item>> ITEMS = Registries.f_256913_;
        public static final ResourceKey<Registry<Fluid>> FLUIDS = Registries.f_256808_;
        public static final ResourceKey<Registry<FluidType>> FLUID_TYPES = ResourceKey.m_135788_(new ResourceLocation("forge", "fluid_type"));
    }

    public static final IForgeRegistry<Block> BLOCKS = view(BuiltInRegistries.f_256975_);
    public static final IForgeRegistry<Item> ITEMS = view(BuiltInRegistries.f_257033_);
    public static final IForgeRegistry<Fluid> FLUIDS = view(BuiltInRegistries.f_257020_);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = view(BuiltInRegistries.f_256894_);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = view(BuiltInRegistries.f_256974_);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = view(BuiltInRegistries.f_257049_);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = view(BuiltInRegistries.f_256818_);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = view(BuiltInRegistries.ENTITY_TYPE);
    private static final IForgeRegistry<FluidType> FLUID_TYPE_VIEW = view(BuiltInRegistries.registry(Keys.FLUID_TYPES));
    /**
     * This supplier yields the view at once, whereas Forge's fills in only once the fluid type
     * registry has been created during startup.
     */
    public static final Supplier<IForgeRegistry<FluidType>> FLUID_TYPES = () -> FLUID_TYPE_VIEW;

    /** Stand-in: an IForgeRegistry over a registry. */
    public static <V> IForgeRegistry<V> view(Registry<V> registry) {
        return new IForgeRegistry<>() {
            @SuppressWarnings("unchecked")
            @Override public ResourceKey<Registry<V>> getRegistryKey() { return (ResourceKey<Registry<V>>) registry.m_123023_(); }
            @Override public ResourceLocation getRegistryName() { return registry.m_123023_().m_135782_(); }
            @Override public boolean containsKey(ResourceLocation key) { return registry.m_7804_(key); }
            @Override public V getValue(ResourceLocation key) { return registry.m_7745_(key); }
            @Override public ResourceLocation getKey(V value) { return registry.m_7981_(value); }
            @Override public Collection<V> getValues() { return new ArrayList<>(registry.stream().toList()); }
            @Override public Registry<V> registry() { return registry; }
            @Override public Iterator<V> iterator() { return registry.iterator(); }
        };
    }
}

// Stand-in for Minecraft's BuiltInRegistries: one Registry per kind the mod touches, plus a lookup
// by registry key (data-driven kinds such as biomes get an empty registry on first use).
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    private static final Map<ResourceLocation, Registry<?>> ALL = new LinkedHashMap<>();

    private static <T> Registry<T> make(ResourceKey<Registry<T>> key, String defaultId) {
        Registry<T> r = new Registry<>(key, defaultId == null ? null : new ResourceLocation(defaultId));
        ALL.put(key.m_135782_(), r);
        return r;
    }

    /** BLOCK (defaulted to minecraft:air) */
    public static final Registry<net.minecraft.world.level.block.Block> f_256975_ = make(Registries.BLOCK, "air");
    /** FLUID (defaulted to minecraft:empty) */
    public static final Registry<net.minecraft.world.level.material.Fluid> f_257020_ = make(Registries.f_256808_, "empty");
    /** ITEM (defaulted to minecraft:air) */
    public static final Registry<net.minecraft.world.item.Item> f_257033_ = make(Registries.f_256913_, "air");
    /** SOUND_EVENT */
    public static final Registry<net.minecraft.sounds.SoundEvent> f_256894_ = make(Registries.f_256840_, null);
    /** MOB_EFFECT */
    public static final Registry<net.minecraft.world.effect.MobEffect> f_256974_ = make(Registries.MOB_EFFECT, null);
    /** BLOCK_ENTITY_TYPE */
    public static final Registry<net.minecraft.world.level.block.entity.BlockEntityType<?>> f_257049_ = make(Registries.f_256922_, null);
    /** MENU */
    public static final Registry<net.minecraft.world.inventory.MenuType<?>> f_256818_ = make(Registries.f_256798_, null);
    public static final Registry<net.minecraft.world.entity.EntityType<?>> ENTITY_TYPE = make(Registries.ENTITY_TYPE, "pig");
    public static final Registry<net.minecraft.core.particles.ParticleType<?>> PARTICLE_TYPE = make(Registries.PARTICLE_TYPE, null);
    public static final Registry<net.minecraft.world.level.levelgen.feature.Feature<?>> FEATURE = make(Registries.f_256833_, null);
    public static final Registry<net.minecraft.world.level.levelgen.structure.StructureType<?>> STRUCTURE_TYPE = make(Registries.f_256938_, null);
    public static final Registry<net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType> STRUCTURE_PIECE = make(Registries.f_256786_, null);
    public static final Registry<net.minecraft.world.entity.decoration.PaintingVariant> PAINTING_VARIANT = make(Registries.f_256836_, "kebab");
    public static final Registry<net.minecraft.world.level.block.entity.BannerPattern> BANNER_PATTERN = make(Registries.f_256969_, null);
    public static final Registry<net.minecraft.world.item.CreativeModeTab> CREATIVE_MODE_TAB = make(Registries.f_279569_, null);

    /** Stand-in: the registry a key names; unknown keys get a new empty registry (data-driven kinds). */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) ALL.computeIfAbsent(key.m_135782_(), k -> new Registry<>(key));
    }

    /** Stand-in: the registry with that id, or null. */
    public static synchronized Registry<?> registry(ResourceLocation id) { return ALL.get(id); }

    /** Stand-in: every registry in creation order. */
    public static synchronized java.util.List<Registry<?>> all() { return new java.util.ArrayList<>(ALL.values()); }
}

// Stand-in for Minecraft's FluidTags: vanilla fluid tags with members listed in code.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    private FluidTags() {}

    /** WATER */
    public static final TagKey<Fluid> f_13131_ = TagKey.builtin(Registries.f_256808_, "water", "water", "flowing_water");
    /** LAVA */
    public static final TagKey<Fluid> f_13132_ = TagKey.builtin(Registries.f_256808_, "lava", "lava", "flowing_lava");

    public static TagKey<Fluid> create(ResourceLocation id) { return TagKey.m_203882_(Registries.f_256808_, id); }
}

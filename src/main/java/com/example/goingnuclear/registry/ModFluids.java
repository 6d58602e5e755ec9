/*
 * Registers each liquid through the single builder fluid(), which the static Entry fields call
 * while the class loads. The two DeferredRegisters come first in the text, so Java's textual order
 * of static initialisation creates them before any Entry field uses them. The fluids exist only
 * after the registers fire, so Entry.get and isRadioactive need the registry populated first.
 */
package com.example.goingnuclear.registry;

import java.util.function.Consumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.ForgeFlowingFluid;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * All of the mod's fluids: a FluidType per liquid with its own still/flow
 * textures, plus a matching ForgeFlowingFluid source/flowing pair.
 * Each Entry bundles the three registry objects so consumers just grab fields.
 */
public class ModFluids {

    public static final DeferredRegister<FluidType> FLUID_TYPES =
        DeferredRegister.create(ForgeRegistries.Keys.FLUID_TYPES, "goingnuclear");
    public static final DeferredRegister<Fluid> FLUIDS =
        DeferredRegister.create(Registries.f_256808_, "goingnuclear");

    public record Entry(RegistryObject<FluidType> type,
                        RegistryObject<ForgeFlowingFluid.Source> source,
                        RegistryObject<ForgeFlowingFluid.Flowing> flowing) {
        /**
         * Returns the source fluid, so an identity check built on it, as in isRadioactive, matches
         * the source and not the "flowing_" variant.
         */
        public Fluid get() { return source.get(); }
    }

    private static ResourceLocation tex(String path) {
        return new ResourceLocation("goingnuclear", path);
    }

    /**
     * Build a fluid type + flowing pair.
     * @param density  fluid-type density
     * @param viscosity fluid-type viscosity
     * @param temp     fluid-type temperature
     * @param light    light level
     */
    private static Entry fluid(String name, int density, int viscosity, int temp, int light) {
        // An anonymous FluidType subclass, needed to override initializeClient. canDrown(density >
        // 0) is false for STEAM (-100) and EXHAUST_STEAM (-50) and true for a fluid such as
        // NITRIC_ACID (1500).
        RegistryObject<FluidType> type = FLUID_TYPES.register(name, () -> new FluidType(
            FluidType.Properties.create()
                .descriptionId("fluid_type.goingnuclear." + name)
                .density(density).viscosity(viscosity)
                .temperature(temp).lightLevel(light)
                .canSwim(false).canDrown(density > 0)
                .canPushEntity(false).canExtinguish(false)) {
            @Override public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
                consumer.accept(new IClientFluidTypeExtensions() {
                    // For hot_liquid this yields goingnuclear:block/hot_liquid_still and
                    // goingnuclear:block/hot_liquid_flow, so each fluid needs two textures named
                    // after it.
                    @Override public ResourceLocation getStillTexture() { return tex("block/" + name + "_still"); }
                    @Override public ResourceLocation getFlowingTexture() { return tex("block/" + name + "_flow"); }
                });
            }
        });

        // two-phase lazy references so source/flowing can point at each other
        RegistryObject<ForgeFlowingFluid.Source>[] src = new RegistryObject[1];
        // Single-slot arrays are used because lambdas capture only effectively final locals, while
        // these slots are written after the suppliers are created.
        RegistryObject<ForgeFlowingFluid.Flowing>[] flo = new RegistryObject[1];

        // Each supplier reads src[0] and flo[0] only when the registry calls it, after both
        // register calls have returned, so neither slot is still null. The flowing fluid is
        // registered as "flowing_" plus the name, for example flowing_steam.
        src[0] = FLUIDS.register(name, () -> new ForgeFlowingFluid.Source(
            new ForgeFlowingFluid.Properties(type, src[0], flo[0])));
        flo[0] = FLUIDS.register("flowing_" + name, () -> new ForgeFlowingFluid.Flowing(
            new ForgeFlowingFluid.Properties(type, src[0], flo[0])));

        return new Entry(type, src[0], flo[0]);
    }

    // Uranium processing
    public static final Entry NITRIC_ACID = fluid("nitric_acid", 1500, 1200, 300, 0);
    public static final Entry URANYL_NITRATE = fluid("uranyl_nitrate", 2400, 1800, 300, 6);
    public static final Entry ENRICHED_URANYL_NITRATE = fluid("enriched_uranyl_nitrate", 2400, 1800, 300, 9);
    public static final Entry DEPLETED_URANYL_NITRATE = fluid("depleted_uranyl_nitrate", 2400, 1800, 300, 2);

    // Primary coolant loop
    public static final Entry PRIMARY_COOLANT_HOT = fluid("primary_coolant_hot", 900, 400, 580, 4);
    public static final Entry PRIMARY_COOLANT_COLD = fluid("primary_coolant_cold", 1000, 1000, 330, 3);

    // Steam for turbines
    public static final Entry STEAM = fluid("steam", -100, 100, 400, 0);

    public static final Entry EXHAUST_STEAM = fluid("exhaust_steam", -50, 100, 370, 0);
    public static final Entry HOT_LIQUID = fluid("hot_liquid", 1100, 700, 700, 12);

    // Reprocessing
    public static final Entry SPENT_FUEL_SOLUTION = fluid("spent_fuel_solution", 2600, 2000, 340, 12);
    public static final Entry PLUTONIUM_NITRATE = fluid("plutonium_nitrate", 2700, 1900, 310, 4);
    public static final Entry MOX_SOLUTION = fluid("mox_solution", 2500, 1800, 300, 8);

    // Waste
    public static final Entry HIGH_LEVEL_WASTE = fluid("high_level_waste", 2800, 2600, 360, 10);

    /** True for the fluids that can irradiate. */
    public static boolean isRadioactive(Fluid f) {
        // Checks nine entries. NITRIC_ACID, STEAM, EXHAUST_STEAM and HOT_LIQUID are not among
        // them, so they return false.
        return f == URANYL_NITRATE.get() || f == ENRICHED_URANYL_NITRATE.get() || f == DEPLETED_URANYL_NITRATE.get()
            || f == PRIMARY_COOLANT_HOT.get() || f == PRIMARY_COOLANT_COLD.get()
            || f == SPENT_FUEL_SOLUTION.get() || f == PLUTONIUM_NITRATE.get()
            || f == MOX_SOLUTION.get() || f == HIGH_LEVEL_WASTE.get();
    }
}

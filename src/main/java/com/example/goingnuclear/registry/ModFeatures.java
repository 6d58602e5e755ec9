/*
 * Registers two world-generation features for the goingnuclear namespace on one DeferredRegister,
 * each built from its no-argument constructor reference when the registry event runs.
 */
package com.example.goingnuclear.registry;

import com.example.goingnuclear.world.RadioactiveCavernFeature;
import com.example.goingnuclear.world.UraniumVeinFeature;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModFeatures {

    public static final DeferredRegister<Feature<?>> FEATURES =
        DeferredRegister.create(Registries.f_256833_, "goingnuclear");

    /**
     * The handle is typed to UraniumVeinFeature, so get() returns the concrete class without a
     * cast.
     */
    public static final RegistryObject<UraniumVeinFeature> URANIUM_VEIN =
        FEATURES.register("uranium_vein", UraniumVeinFeature::new);

    public static final RegistryObject<RadioactiveCavernFeature> RADIOACTIVE_CAVERN =
        FEATURES.register("radioactive_cavern", RadioactiveCavernFeature::new);

}

/*
 * Registers the abandoned plant's structure type and piece type in two deferred registers. Both
 * use the name abandoned_plant, which does not clash because the registers target different
 * registries.
 */
package com.example.goingnuclear.registry;

import com.example.goingnuclear.world.plant.AbandonedPlantPiece;
import com.example.goingnuclear.world.plant.AbandonedPlantStructure;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** Registrations for the abandoned plant structure. */
public class ModStructures {

    public static final DeferredRegister<StructureType<?>> TYPES =
            DeferredRegister.create(Registries.f_256938_, "goingnuclear");
    public static final DeferredRegister<StructurePieceType> PIECES =
            DeferredRegister.create(Registries.f_256786_, "goingnuclear");

    /**
     * The outer lambda is the registry supplier. The inner one implements StructureType, whose
     * single method returns AbandonedPlantStructure.CODEC on each call.
     */
    public static final RegistryObject<StructureType<AbandonedPlantStructure>> ABANDONED_PLANT =
            TYPES.register("abandoned_plant", () -> () -> AbandonedPlantStructure.CODEC);

    /**
     * The cast makes the constructor reference implement ContextlessType, so AbandonedPlantPiece
     * needs a constructor taking only the saved CompoundTag.
     */
    public static final RegistryObject<StructurePieceType> ABANDONED_PLANT_PIECE =
            PIECES.register("abandoned_plant",
                    () -> (StructurePieceType.ContextlessType) AbandonedPlantPiece::new);
}

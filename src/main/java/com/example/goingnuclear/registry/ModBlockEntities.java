/*
 * Registers the mod's block entity types in a deferred register under the goingnuclear namespace,
 * one RegistryObject per type. Each registration holds a supplier that builds the type from a
 * constructor and the blocks allowed to carry it, reading those blocks from ModBlocks only when
 * the supplier runs. Several types are shared by two blocks, so either block creates the same kind
 * of block entity.
 */
package com.example.goingnuclear.registry;

import com.example.goingnuclear.desk.ControlDeskBlockEntity;
import com.example.goingnuclear.fuelcycle.DryCaskBlockEntity;
import com.example.goingnuclear.fuelcycle.GasCentrifugeBlockEntity;
import com.example.goingnuclear.fuelcycle.ReprocessingPlantBlockEntity;
import com.example.goingnuclear.fuelcycle.SpentFuelPoolBlockEntity;
import com.example.goingnuclear.machine.RadiatorBlockEntity;
import com.example.goingnuclear.machine.SteamTurbineBlockEntity;
import com.example.goingnuclear.machine.SteamVentBlockEntity;
import com.example.goingnuclear.machine.TurbinePartBlockEntity;
import com.example.goingnuclear.reactor.ControlPanelBlockEntity;
import com.example.goingnuclear.reactor.ControlRodDriveBlockEntity;
import com.example.goingnuclear.reactor.ReactorControllerBlockEntity;
import com.example.goingnuclear.reactor.ReactorPortBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {
    /**@formatter:off*/
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.f_256922_, "goingnuclear");
/**
 * The controller type is valid on both the standard controller block and the RBMK console, so both
 * create a ReactorControllerBlockEntity.
 */
public static final RegistryObject<BlockEntityType<ReactorControllerBlockEntity>> REACTOR_CONTROLLER = BLOCK_ENTITIES.register("reactor_controller",                                        () -> BlockEntityType.Builder.m_155273_(ReactorControllerBlockEntity::new, ModBlocks.REACTOR_CONTROLLER.get(), ModBlocks.RBMK_CONSOLE.get()).m_58966_(null));
public static final RegistryObject<BlockEntityType<ControlPanelBlockEntity>>    CONTROL_PANEL    = BLOCK_ENTITIES.register("control_panel",                    () -> BlockEntityType.Builder.m_155273_(ControlPanelBlockEntity::new, ModBlocks.CONTROL_PANEL.get()).m_58966_(null));
/**
 * Two registrations share this line: the port type covers both the reactor and RBMK nozzle blocks,
 * while the control rod type serves only the control rod block.
 */
public static final RegistryObject<BlockEntityType<ReactorPortBlockEntity>>     REACTOR_PORT     = BLOCK_ENTITIES.register("reactor_port",        () -> BlockEntityType.Builder.m_155273_(ReactorPortBlockEntity::new, ModBlocks.REACTOR_NOZZLE.get(), ModBlocks.RBMK_NOZZLE.get()).m_58966_(null)); public static final RegistryObject<BlockEntityType<ControlRodDriveBlockEntity>> CONTROL_ROD       = BLOCK_ENTITIES.register("control_rod",     () -> BlockEntityType.Builder.m_155273_(ControlRodDriveBlockEntity::new, ModBlocks.CONTROL_ROD.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<TurbinePartBlockEntity>> TURBINE_PART    = BLOCK_ENTITIES.register("turbine_part",  () -> BlockEntityType.Builder.m_155273_(TurbinePartBlockEntity::new, ModBlocks.TURBINE_PART.get()).m_58966_(null));
/**
 * One turbine type is shared by the steam turbine and the low-pressure turbine blocks.
 */
public static final RegistryObject<BlockEntityType<SteamTurbineBlockEntity>>    STEAM_TURBINE    = BLOCK_ENTITIES.register("steam_turbine", () -> BlockEntityType.Builder.m_155273_(SteamTurbineBlockEntity::new, ModBlocks.STEAM_TURBINE.get(), ModBlocks.LOW_PRESSURE_TURBINE.get()).m_58966_(null));
/**
 * The factory lambda hands the entity its own type through GAS_CENTRIFUGE.get(); this
 * self-reference resolves only because the lambda runs when a block entity is created, which is
 * after this registration has completed.
 */
public static final RegistryObject<BlockEntityType<GasCentrifugeBlockEntity>>    GAS_CENTRIFUGE    = BLOCK_ENTITIES.register("gas_centrifuge",    () -> BlockEntityType.Builder.m_155273_((pos, state) -> new GasCentrifugeBlockEntity(ModBlockEntities.GAS_CENTRIFUGE.get(), pos, state), ModBlocks.GAS_CENTRIFUGE.get()).m_58966_(null));
/**
 * Same pattern as the centrifuge: the reprocessing plant receives its type from its own
 * RegistryObject at creation time.
 */
public static final RegistryObject<BlockEntityType<ReprocessingPlantBlockEntity>> REPROCESSING_PLANT = BLOCK_ENTITIES.register("reprocessing_plant", () -> BlockEntityType.Builder.m_155273_((pos, state) -> new ReprocessingPlantBlockEntity(ModBlockEntities.REPROCESSING_PLANT.get(), pos, state), ModBlocks.REPROCESSING_PLANT.get()).m_58966_(null));
public static final RegistryObject<BlockEntityType<SpentFuelPoolBlockEntity>>   SPENT_FUEL_POOL   = BLOCK_ENTITIES.register("spent_fuel_pool",  () -> BlockEntityType.Builder.m_155273_(SpentFuelPoolBlockEntity::new, ModBlocks.SPENT_FUEL_POOL.get()).m_58966_(null));

/**
 * Radiator, steam vent and dry cask each bind a single block through a constructor reference.
 */
public static final RegistryObject<BlockEntityType<RadiatorBlockEntity>> RADIATOR = BLOCK_ENTITIES.register("radiator", () -> BlockEntityType.Builder.m_155273_(RadiatorBlockEntity::new, ModBlocks.RADIATOR.get()).m_58966_(null));
public static final RegistryObject<BlockEntityType<SteamVentBlockEntity>> STEAM_VENT = BLOCK_ENTITIES.register("steam_vent", () -> BlockEntityType.Builder.m_155273_(SteamVentBlockEntity::new, ModBlocks.STEAM_VENT.get()).m_58966_(null));
public static final RegistryObject<BlockEntityType<DryCaskBlockEntity>>   DRY_CASK   = BLOCK_ENTITIES.register("dry_cask",  () -> BlockEntityType.Builder.m_155273_(DryCaskBlockEntity::new, ModBlocks.DRY_CASK.get()).m_58966_(null));
/**
 * The desk type covers both the control desk and the physics desk block, so either block builds a
 * ControlDeskBlockEntity.
 */
public static final RegistryObject<BlockEntityType<ControlDeskBlockEntity>>   CONTROL_DESK   = BLOCK_ENTITIES.register("control_desk",  () -> BlockEntityType.Builder.m_155273_(ControlDeskBlockEntity::new, ModBlocks.CONTROL_DESK.get(),
ModBlocks.PHYSICS_DESK.get()).m_58966_(null));
/**@formatter:on*/
}

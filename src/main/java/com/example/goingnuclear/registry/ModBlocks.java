/*
 * Declares every block of the goingnuclear namespace as a RegistryObject handle on the single
 * BLOCKS register, so each block is built later by its supplier and not when this class loads.
 * Ores and stone-like blocks start from a fresh BlockBehaviour.Properties chain, while machines
 * start from metal() and add further calls. The radiator, spent fuel pool and dry cask also
 * receive a lazy supplier into ModBlockEntities and a tick lambda that casts the generic block
 * entity to its own class. A field's get works only after the register is attached to an event bus
 * and the block registry event has run.
 */
package com.example.goingnuclear.registry;

import com.example.goingnuclear.desk.ControlDeskBlock;
import com.example.goingnuclear.fuelcycle.DryCaskBlock;
import com.example.goingnuclear.fuelcycle.DryCaskBlockEntity;
import com.example.goingnuclear.fuelcycle.GasCentrifugeBlock;
import com.example.goingnuclear.fuelcycle.RepositoryVaultBlock;
import com.example.goingnuclear.fuelcycle.ReprocessingPlantBlock;
import com.example.goingnuclear.fuelcycle.SpentFuelPoolBlock;
import com.example.goingnuclear.fuelcycle.SpentFuelPoolBlockEntity;
import com.example.goingnuclear.fuelcycle.WasteCanisterBlock;
import com.example.goingnuclear.hazard.ContaminationBlock;
import com.example.goingnuclear.hazard.CoriumBlock;
import com.example.goingnuclear.hazard.ReactorDebrisBlock;
import com.example.goingnuclear.machine.LowPressureTurbineBlock;
import com.example.goingnuclear.machine.MachineBlock;
import com.example.goingnuclear.machine.RadiatorBlockEntity;
import com.example.goingnuclear.machine.ShapeUtil;
import com.example.goingnuclear.machine.SteamTurbineBlock;
import com.example.goingnuclear.machine.SteamVentBlock;
import com.example.goingnuclear.machine.TurbinePartBlock;
import com.example.goingnuclear.reactor.ConnectedReactorBlock;
import com.example.goingnuclear.reactor.ControlPanelBlock;
import com.example.goingnuclear.reactor.ControlRodDriveBlock;
import com.example.goingnuclear.reactor.FuelChannelBlock;
import com.example.goingnuclear.reactor.HeatPortBlock;
import com.example.goingnuclear.reactor.RbmkBlocks;
import com.example.goingnuclear.reactor.RbmkCapBlock;
import com.example.goingnuclear.reactor.RbmkChannelBlock;
import com.example.goingnuclear.reactor.ReactorControllerBlock;
import com.example.goingnuclear.reactor.ReactorPortBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {

    /**
     * Must be declared before every entry field, because static initialisers run in textual order
     * and each entry calls BLOCKS.register during class initialisation. Names must be unique
     * within the goingnuclear namespace.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "goingnuclear");

    /** Registers a plain Block with the given properties. */
    private static RegistryObject<Block> simple(String name, BlockBehaviour.Properties p) {
        // The lambda captures p, so the caller's Properties instance reaches the Block constructor
        // only when the registry invokes the supplier.
        return BLOCKS.register(name, () -> new Block(p));
    }

    /**
     * Called again for each block that uses it, not stored in a field, so each caller extends the
     * result of its own call. For example, REPOSITORY_VAULT repeats m_60913_ with 50.0F and
     * 1200.0F on top of the 5.0F and 30.0F set here.
     */
    private static BlockBehaviour.Properties metal() {
        return BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283906_).m_60913_(5.0F, 30.0F).m_60918_(SoundType.f_56725_).m_60999_();
    }

    // Ores & raw resources
    public static final RegistryObject<Block> URANIUM_ORE = simple("uranium_ore", BlockBehaviour.Properties.m_284310_()
        .m_284180_(MapColor.f_283947_).m_60913_(3.5F, 3.0F).m_60999_());
    /**
     * The deepslate variants differ from their stone counterparts only in the MapColor constant, a
     * first float of 4.5F in place of 3.5F or 3.0F, and an added SoundType.
     */
    public static final RegistryObject<Block> DEEPSLATE_URANIUM_ORE = simple("deepslate_uranium_ore", BlockBehaviour.Properties.m_284310_()
        .m_284180_(MapColor.f_283875_).m_60913_(4.5F, 3.0F).m_60918_(SoundType.f_154677_).m_60999_());
    public static final RegistryObject<Block> LEAD_ORE = simple("lead_ore", BlockBehaviour.Properties.m_284310_()
        .m_284180_(MapColor.f_283947_).m_60913_(3.0F, 3.0F).m_60999_());
    public static final RegistryObject<Block> DEEPSLATE_LEAD_ORE = simple("deepslate_lead_ore", BlockBehaviour.Properties.m_284310_()
        .m_284180_(MapColor.f_283875_).m_60913_(4.5F, 3.0F).m_60918_(SoundType.f_154677_).m_60999_());
    public static final RegistryObject<Block> LEAD_BLOCK = simple("lead_block", BlockBehaviour.Properties.m_284310_()
        .m_284180_(MapColor.f_283818_).m_60913_(5.0F, 12.0F).m_60918_(SoundType.f_56743_).m_60999_());

    // Reactor structure
    public static final RegistryObject<Block> REACTOR_CASING = BLOCKS.register("reactor_casing",
        () -> new ConnectedReactorBlock(metal(), false));
    /**
     * Uses the same ConnectedReactorBlock class as the casing, but passes true as the second
     * argument and adds m_60955_ plus four predicates that return false for every input.
     */
    public static final RegistryObject<Block> REACTOR_GLASS = BLOCKS.register("reactor_glass",
        () -> new ConnectedReactorBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283869_).m_60913_(3.0F, 20.0F).m_60918_(SoundType.f_56744_)
            .m_60955_().m_60999_()
            .m_60922_((s, w, p, e) -> false).m_60924_((s, w, p) -> false)
            .m_60960_((s, w, p) -> false).m_60971_((s, w, p) -> false), true));

    /**
     * Uses the same property chain as RBMK_FUEL_CHANNEL, RBMK_ROD_CHANNEL and RBMK_GRAPHITE, but
     * written out separately, so editing one copy leaves the others unchanged.
     */
    public static final RegistryObject<Block> GRAPHITE_MODERATOR = BLOCKS.register("graphite_moderator",
        () -> new ConnectedReactorBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283927_).m_60913_(4.0F, 20.0F).m_60918_(SoundType.f_154677_).m_60999_(), false));
    public static final RegistryObject<Block> CONTROL_ROD = BLOCKS.register("control_rod",
        () -> new ControlRodDriveBlock(metal().m_60955_()));
    /**
     * FuelChannelBlock::light is passed as a per-state function, so its value can differ between
     * block states, unlike constant lambdas such as s -> 6.
     */
    public static final RegistryObject<Block> FUEL_CHANNEL = BLOCKS.register("fuel_channel",
        () -> new FuelChannelBlock(metal().m_60955_()
            .m_60960_((s, w, p) -> false).m_60971_((s, w, p) -> false)
            .m_60953_(FuelChannelBlock::light)));

    // Thermal
    public static final RegistryObject<Block> RADIATOR = BLOCKS.register("radiator",
        () -> new MachineBlock<>(metal().m_60955_(), () -> ModBlockEntities.RADIATOR.get(),
            (l, p, s, b) -> RadiatorBlockEntity.serverTick(l, p, s, (RadiatorBlockEntity) b),
            ShapeUtil.union(new double[]{0, 0, 0, 16, 16, 16})));
    public static final RegistryObject<Block> STEAM_VENT = BLOCKS.register("steam_vent",
        () -> new SteamVentBlock(metal().m_60955_()));

    // Control
    public static final RegistryObject<Block> HEAT_PORT = BLOCKS.register("heat_port",
        () -> new HeatPortBlock(metal()));
    public static final RegistryObject<Block> CONTROL_PANEL = BLOCKS.register("control_panel",
        () -> new ControlPanelBlock(metal()));

    // RBMK-style graphite-moderated channel reactor
    public static final RegistryObject<Block> RBMK_FUEL_CHANNEL = BLOCKS.register("rbmk_fuel_channel",
        () -> new RbmkChannelBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283927_).m_60913_(4.0F, 20.0F).m_60918_(SoundType.f_154677_).m_60999_(), RbmkChannelBlock.Kind.FUEL));
    /**
     * The fuel and rod channels share the same class and property chain, and only the
     * RbmkChannelBlock.Kind argument, FUEL or ROD, tells them apart.
     */
    public static final RegistryObject<Block> RBMK_ROD_CHANNEL = BLOCKS.register("rbmk_rod_channel",
        () -> new RbmkChannelBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283927_).m_60913_(4.0F, 20.0F).m_60918_(SoundType.f_154677_).m_60999_(), RbmkChannelBlock.Kind.ROD));
    public static final RegistryObject<Block> RBMK_CAP = BLOCKS.register("rbmk_cap",
        () -> new RbmkCapBlock(metal().m_60955_()
            .m_60953_(RbmkCapBlock::light)));
    public static final RegistryObject<Block> RBMK_SHIELD = BLOCKS.register("rbmk_shield",
        () -> new RbmkBlocks.Shield(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283947_).m_60913_(6.0F, 60.0F).m_60918_(SoundType.f_56742_).m_60999_()));
    public static final RegistryObject<Block> RBMK_GRAPHITE = BLOCKS.register("rbmk_graphite",
        () -> new RbmkBlocks.Graphite(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283927_).m_60913_(4.0F, 20.0F).m_60918_(SoundType.f_154677_).m_60999_()));
    public static final RegistryObject<Block> RBMK_CONSOLE = BLOCKS.register("rbmk_console",
        () -> new RbmkBlocks.Console(metal()));
    public static final RegistryObject<Block> RBMK_NOZZLE = BLOCKS.register("rbmk_nozzle",
        () -> new RbmkBlocks.Nozzle(metal()));

    // Multiblock reactor
    public static final RegistryObject<Block> REACTOR_NOZZLE = BLOCKS.register("reactor_nozzle",
        () -> new ReactorPortBlock(metal()));
    public static final RegistryObject<Block> REACTOR_CONTROLLER = BLOCKS.register("reactor_controller",
        () -> new ReactorControllerBlock(metal()));

    // Multiblock steam turbine
    public static final RegistryObject<Block> TURBINE_PART = BLOCKS.register("turbine_part",
        () -> new TurbinePartBlock(metal().m_60955_().m_222994_()
            .m_278166_(PushReaction.BLOCK)
            .m_60971_((s, w, p) -> false).m_60960_((s, w, p) -> false)));
    /**
     * Both turbines and TURBINE_PART set PushReaction.BLOCK, so pistons cannot move any piece of
     * the multiblock. TURBINE_PART also adds m_222994_ and two predicates that return false.
     */
    public static final RegistryObject<Block> STEAM_TURBINE = BLOCKS.register("steam_turbine",
        () -> new SteamTurbineBlock(metal().m_60955_().m_278166_(PushReaction.BLOCK)));
    public static final RegistryObject<Block> LOW_PRESSURE_TURBINE = BLOCKS.register("low_pressure_turbine",
        () -> new LowPressureTurbineBlock(metal().m_60955_().m_278166_(PushReaction.BLOCK)));

    // Enrichment & reprocessing
    public static final RegistryObject<Block> GAS_CENTRIFUGE = BLOCKS.register("gas_centrifuge",
        () -> new GasCentrifugeBlock(metal().m_60955_()));
    public static final RegistryObject<Block> REPROCESSING_PLANT = BLOCKS.register("reprocessing_plant",
        () -> new ReprocessingPlantBlock(metal().m_60955_()));

    // Waste
    public static final RegistryObject<Block> BENTONITE = simple("bentonite", BlockBehaviour.Properties.m_284310_()
        .m_284180_(MapColor.f_283919_).m_60913_(1.2F, 30.0F).m_60918_(SoundType.f_222470_));
    public static final RegistryObject<Block> REPOSITORY_VAULT = BLOCKS.register("repository_vault",
        () -> new RepositoryVaultBlock(metal().m_60913_(50.0F, 1200.0F)));
    /**
     * The state function reads WasteCanisterBlock.SEALED: a sealed state yields 0 and an unsealed
     * one yields 3.
     */
    public static final RegistryObject<Block> VITRIFIED_WASTE = BLOCKS.register("vitrified_waste",
        () -> new WasteCanisterBlock(metal().m_60955_()
            .m_60953_(s -> s.m_61143_(WasteCanisterBlock.SEALED) ? 0 : 3)));
    /**
     * Built once during class initialisation and read by the SPENT_FUEL_POOL supplier when the
     * registry calls it. RADIATOR instead builds its array inside its supplier. The fifth number
     * here is 14, where RADIATOR's is 16.
     */
    private static final VoxelShape POOL_SHAPE =
        ShapeUtil.union(new double[]{0, 0, 0, 16, 14, 16});
    /**
     * Follows the RADIATOR pattern. The entity type is looked up only when its supplier is called,
     * the tick lambda casts to SpentFuelPoolBlockEntity, and the shape is the shared constant.
     */
    public static final RegistryObject<Block> SPENT_FUEL_POOL = BLOCKS.register("spent_fuel_pool",
        () -> new SpentFuelPoolBlock(metal().m_60955_(), () -> ModBlockEntities.SPENT_FUEL_POOL.get(),
            (l, p, s, b) -> SpentFuelPoolBlockEntity.serverTick(l, p, s, (SpentFuelPoolBlockEntity) b),
            POOL_SHAPE));
    /**
     * Passes three six-number arrays to ShapeUtil.union, where the pool and radiator pass one.
     * Like POOL_SHAPE, it is created once at class initialisation.
     */
    private static final VoxelShape CASK_SHAPE =
        ShapeUtil.union(new double[]{2, 0, 2, 14, 13, 14}, new double[]{1, 13, 1, 15, 16, 15},
            new double[]{1, 4, 1, 15, 6, 15});
    public static final RegistryObject<Block> DRY_CASK = BLOCKS.register("dry_cask",
        () -> new DryCaskBlock(metal().m_60955_(), () -> ModBlockEntities.DRY_CASK.get(),
            (l, p, s, b) -> DryCaskBlockEntity.serverTick(l, p, s, (DryCaskBlockEntity) b),
            CASK_SHAPE));

    // Control desks
    public static final RegistryObject<Block> CONTROL_DESK = BLOCKS.register("control_desk",
        () -> new ControlDeskBlock(metal().m_60955_().m_60953_(s -> 6)));
    /**
     * Has the same properties as CONTROL_DESK, including s -> 6 for every state. The extra true
     * argument selects another ControlDeskBlock constructor and is the only difference between the
     * two desks.
     */
    public static final RegistryObject<Block> PHYSICS_DESK = BLOCKS.register("physics_desk",
        () -> new ControlDeskBlock(metal().m_60955_().m_60953_(s -> 6), true));

    // Hazards & damage
    public static final RegistryObject<Block> CONTAMINATION = BLOCKS.register("contamination",
        () -> new ContaminationBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283916_).m_60978_(0.1F).m_60955_().m_280170_()
            .m_278166_(PushReaction.DESTROY).m_60953_(s -> 5).m_222994_()));
    /**
     * CONTAMINATION uses m_60978_(0.1F) and PushReaction.DESTROY, so a piston push breaks it.
     * Corium uses m_60978_(100.0F) and PushReaction.BLOCK, so pistons cannot move it. Neither
     * chain calls m_60999_ or sets a SoundType.
     */
    public static final RegistryObject<Block> CORIUM = BLOCKS.register("corium",
        () -> new CoriumBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283816_).m_60978_(100.0F).m_60953_(s -> 15)
            .m_222994_().m_278166_(PushReaction.BLOCK)));
    /**
     * Is a plain Block built through simple(), so it has no CoriumBlock behaviour. It shares the
     * 50.0F and 1200.0F pair with REPOSITORY_VAULT and returns 4 for every state.
     */
    public static final RegistryObject<Block> COOLED_CORIUM = simple("cooled_corium", BlockBehaviour.Properties.m_284310_()
        .m_284180_(MapColor.f_283927_).m_60913_(50.0F, 1200.0F).m_60918_(SoundType.f_154677_).m_60953_(s -> 4)
        .m_60999_());
    public static final RegistryObject<Block> REACTOR_DEBRIS = BLOCKS.register("reactor_debris",
        () -> new ReactorDebrisBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283927_).m_60913_(3.0F, 6.0F).m_60918_(SoundType.f_154677_)
            .m_60953_(s -> 3).m_60955_().m_60999_()));
}

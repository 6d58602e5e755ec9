// Stand-in for Create's AllBlocks: the Create blocks the mod places by id, their block entity types and
// items, created and registered under "create:" by Create.init().
package com.simibubi.create;

import java.util.function.Supplier;

import com.simibubi.create.content.equipment.wrench.WrenchItem;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import com.simibubi.create.content.fluids.pump.PumpBlock;
import com.simibubi.create.content.fluids.tank.FluidTankBlock;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticNetwork;
import com.simibubi.create.content.kinetics.fan.EncasedFanBlock;
import com.simibubi.create.content.kinetics.fan.EncasedFanBlockEntity;
import com.simibubi.create.content.kinetics.gearbox.GearboxBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.CogWheelBlock;
import com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class AllBlocks {
    /** A registered block, made when Create registers. */
    public static final class Entry<T extends Block> {
        private final Supplier<T> factory;
        private T block;
        Entry(Supplier<T> factory) { this.factory = factory; }
        /**
         * Unlike Create's registered entries, which are filled while the mod registers, get() here
         * runs Create.init() first, so reading any entry registers every block on demand.
         */
        public T get() { Create.init(); return block; }
        public BlockState getDefaultState() { return get().m_49966_(); }
        public boolean has(BlockState state) { return state.m_60713_(get()); }
    }

    private static BlockBehaviour.Properties props() { return BlockBehaviour.Properties.m_284310_().m_60913_(1.5f, 6f).m_60955_(); }
    private static BlockBehaviour.Properties solid() { return BlockBehaviour.Properties.m_284310_().m_60913_(3f, 6f); }

    public static final Entry<ShaftBlock> SHAFT = new Entry<>(() -> new ShaftBlock(props()));
    public static final Entry<CogWheelBlock> COGWHEEL = new Entry<>(() -> new CogWheelBlock(props()));
    public static final Entry<GearboxBlock> GEARBOX = new Entry<>(() -> new GearboxBlock(props()));
    public static final Entry<EncasedFanBlock> ENCASED_FAN = new Entry<>(() -> new EncasedFanBlock(props()));
    public static final Entry<CreativeMotorBlock> CREATIVE_MOTOR = new Entry<>(() -> new CreativeMotorBlock(props()));
    public static final Entry<PumpBlock> MECHANICAL_PUMP = new Entry<>(() -> new PumpBlock(props()));
    public static final Entry<FluidPipeBlock> FLUID_PIPE = new Entry<>(() -> new FluidPipeBlock(props()));
    public static final Entry<FluidTankBlock> FLUID_TANK = new Entry<>(() -> new FluidTankBlock(props()));
    public static final Entry<Block> INDUSTRIAL_IRON_BLOCK = new Entry<>(() -> new Block(solid()));
    public static final Entry<Block> ANDESITE_CASING = new Entry<>(() -> new Block(solid()));
    public static final Entry<Block> BRASS_CASING = new Entry<>(() -> new Block(solid()));

    /**
     * Create keeps its block entity types in AllBlockEntityTypes and the wrench in AllItems; this
     * stub holds them here.
     */
    public static BlockEntityType<KineticBlockEntity> SIMPLE_KINETIC_TYPE, GEARBOX_TYPE, PUMP_TYPE;
    public static BlockEntityType<EncasedFanBlockEntity> FAN_TYPE;
    public static BlockEntityType<CreativeMotorBlockEntity> MOTOR_TYPE;
    public static BlockEntityType<FluidTankBlockEntity> FLUID_TANK_TYPE;
    public static Item WRENCH;

    private static <T extends Block> T block(String name, Entry<T> entry) {
        entry.block = entry.factory.get();
        BuiltInRegistries.f_256975_.add(id(name), entry.block);
        BuiltInRegistries.f_257033_.add(id(name), new BlockItem(entry.block, new Item.Properties()));
        return entry.block;
    }

    private static <E extends BlockEntity> BlockEntityType<E> type(String name, BlockEntityType.BlockEntitySupplier<E> factory, Block... blocks) {
        return BuiltInRegistries.f_257049_.add(id(name), BlockEntityType.Builder.m_155273_(factory, blocks).m_58966_(null));
    }

    private static ResourceLocation id(String path) { return new ResourceLocation(Create.ID, path); }

    /** Creates and registers everything; called once by Create.init(). */
    static void register() {
        Block shaft = block("shaft", SHAFT), cog = block("cogwheel", COGWHEEL), gearbox = block("gearbox", GEARBOX);
        Block fan = block("encased_fan", ENCASED_FAN), motor = block("creative_motor", CREATIVE_MOTOR);
        Block pump = block("mechanical_pump", MECHANICAL_PUMP), tank = block("fluid_tank", FLUID_TANK);
        block("fluid_pipe", FLUID_PIPE);
        block("industrial_iron_block", INDUSTRIAL_IRON_BLOCK);
        block("andesite_casing", ANDESITE_CASING);
        block("brass_casing", BRASS_CASING);
        SIMPLE_KINETIC_TYPE = type("simple_kinetic", (pos, st) -> new KineticBlockEntity(SIMPLE_KINETIC_TYPE, pos, st), shaft, cog);
        GEARBOX_TYPE = type("gearbox", (pos, st) -> new KineticBlockEntity(GEARBOX_TYPE, pos, st), gearbox);
        // The pump gets a plain KineticBlockEntity here, not Create's pump block entity, so it
        // keeps no pumping state.
        PUMP_TYPE = type("mechanical_pump", (pos, st) -> new KineticBlockEntity(PUMP_TYPE, pos, st), pump);
        FAN_TYPE = type("encased_fan", (pos, st) -> new EncasedFanBlockEntity(FAN_TYPE, pos, st), fan);
        MOTOR_TYPE = type("motor", (pos, st) -> new CreativeMotorBlockEntity(MOTOR_TYPE, pos, st), motor);
        FLUID_TANK_TYPE = type("fluid_tank", (pos, st) -> new FluidTankBlockEntity(FLUID_TANK_TYPE, pos, st), tank);
        WRENCH = BuiltInRegistries.f_257033_.add(id("wrench"), new WrenchItem(new Item.Properties().m_41487_(1)));
        KineticNetwork.setImpact(pump, 4);
        KineticNetwork.setImpact(fan, 2);
        KineticNetwork.setCapacity(motor, 16384);
    }
}

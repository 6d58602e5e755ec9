/*
 * Finds and checks a multiblock reactor around this controller, then runs a reactor model on it
 * and drives the world from the results. Every 40 ticks a flood fill and box walk rebuild the part
 * lists, counts, core layout and vessel size. Every STEP ticks one of three paths advances the
 * core: the simple core, the detailed PlantSim, or the built-in point kinetics. Shared code then
 * boils steam, burns fuel, runs the relief valve, the safety agent, accidents and containment,
 * dose and meltdown. Flux, temperature, pressure, vesselCoolant and the fluid tanks carry state
 * between these steps, and write and read persist them and sync the client.
 */
package com.example.goingnuclear.reactor;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.compat.NewAgeHeat;
import com.example.goingnuclear.compat.SableCompat;
import com.example.goingnuclear.hazard.Blasts;
import com.example.goingnuclear.hazard.Containment;
import com.example.goingnuclear.hazard.Contamination;
import com.example.goingnuclear.hazard.CoriumBlock;
import com.example.goingnuclear.hazard.ReactorExplosion;
import com.example.goingnuclear.hazard.Ruins;
import com.example.goingnuclear.radiation.RadiationHandler;
import com.example.goingnuclear.registry.ModBlockEntities;
import com.example.goingnuclear.registry.ModBlocks;
import com.example.goingnuclear.registry.ModFluids;
import com.example.goingnuclear.registry.ModSounds;
import com.example.goingnuclear.sim.chain.ChainMath;
import com.example.goingnuclear.sim.engine.CoreLayout;
import com.example.goingnuclear.sim.engine.CoreModel;
import com.example.goingnuclear.sim.engine.PhysicsReadout;
import com.example.goingnuclear.sim.engine.PlantConfig;
import com.example.goingnuclear.sim.engine.PlantSim;
import com.example.goingnuclear.sim.engine.PlantSnapshot;
import com.example.goingnuclear.sim.engine.ReactorPhysics;
import com.example.goingnuclear.sim.engine.SimpleCore;
import com.example.goingnuclear.world.Fallout;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.createmod.catnip.math.VecHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

/**
 * The reactor controller: assembles the multiblock around it and runs the
 * core model.
 *
 * The interior decides the design. Fuel channels make a water-cooled core.
 * RBMK channels under a console make a graphite design with its own void
 * and moderator coefficients, an AZ-5 scram and an ORM warning. Rods set
 * the flux, decay heat follows the power after shutdown, xenon builds and
 * poisons the core, coolant that boils off is gone, and heat that is not
 * carried off keeps the plant hot.
 */
public class ReactorControllerBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {

    /**
     * Null until addBehaviours runs, which is why syncRodBox checks for null before touching it.
     */
    private ScrollValueBehaviour rodBox;

    /** The rod-insertion scroller on the front face: scroll or type the rods. */
    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // A 0..100 percent scroller. The callback only calls setInsertion when the scrolled value
        // differs from insertion, so a value matching the current rods does nothing. setInsertion
        // may still clamp the value or pin it at 100 while a scram stands.
        rodBox = new ScrollValueBehaviour(Component.m_237115_("reactor.goingnuclear.rod_box"), this,
                        new FrontBox())
                .between(0, 100)
                .withFormatter(v -> v + "%")
                .withCallback(v -> {
                    // Same path as any other rod command.
                    if (v != insertion) setInsertion(v);
                });
        // Starts the scroller at whatever insertion holds when the behaviours are built.
        rodBox.setValue(insertion);
        behaviours.add(rodBox);
    }

    /**
     * Places the value box low on the front face and shows it only on the side the block faces.
     */
    private static class FrontBox extends ValueBoxTransform.Sided {
        @Override
        protected Vec3 getSouthLocation() {
            // Low on the controller's front face.
            return VecHelper.voxelSpace(8, 4, 15.5);
        }
        @Override
        protected boolean isSideActive(BlockState state, Direction direction) {
            // A block state without the horizontal facing property has no active side, so the box
            // is hidden on every face.
            return state.m_61138_(HorizontalDirectionalBlock.f_54117_)
                    && direction == state.m_61143_(HorizontalDirectionalBlock.f_54117_);
        }
    }

    /** Follow the rods when something else (the safety agent, a script) moved them. */
    private void syncRodBox() {
        // Runs after each server tick, so rods moved by a scram, the agent's INSERT, startHot or
        // powerOff show on the scroller within the same tick.
        if (rodBox != null && rodBox.getValue() != insertion) rodBox.setValue(insertion);
    }

    // Structure limits
    public static final int MIN_SIZE = 3;
    /**
     * MIN_SIZE and MAX_SIZE bound each axis of the bounding box in blocks, shell included; a
     * 2-wide or 16-tall box fails with bad_size.
     */
    public static final int MAX_SIZE = 15;
    /**
     * Caps the flood fill: once more parts than this have been seen, the scan stops and reports
     * too_big.
     */
    public static final int MAX_PARTS = 4000;

    // Temperatures (C)
    public static final float AMBIENT = 20f;
    /**
     * Used in the built-in temperature balance: coolant only carries heat away above this
     * temperature.
     */
    public static final float COOLANT_INLET_TEMPERATURE = 330f;
    public static final float HOT_LEG_TEMPERATURE = 150f;
    public static final float SCRAM_TEMPERATURE = 1000f;
    /**
     * Also scales the comparator output.
     */
    public static final float MELTDOWN_TEMPERATURE = 1800f;

    // Pressure (bar)
    public static final float NOMINAL_PRESSURE = 155f;
    /**
     * Opening at 175 bar and closing below 150 bar gives the relief valve a 25 bar hysteresis
     * band, so it does not chatter around one threshold.
     */
    public static final float VALVE_OPEN_PRESSURE = 175f;  // relief valves lift above this
    public static final float VALVE_CLOSE_PRESSURE = 150f;
    public static final float SCRAM_PRESSURE = 185f;       // high pressure trip
    /**
     * At or above this the vessel breaks, if accidents are enabled.
     */
    public static final float RUPTURE_PRESSURE = 195f;     // vessel breach

    /** Big tanks: 4 buckets of fuel, 4 buckets of waste. */
    public static final int FUEL_CAPACITY = 4000;
    public static final int WASTE_CAPACITY = 4000;
    /** Steam outlet buffer; the cold inlet buffer holds twice this. */
    public static final int BUFFER_CAPACITY = 8000;

    // The model runs every STEP ticks; DT is that step in seconds.
    private static final int STEP = 5;
    /**
     * 5 / 20 = 0.25 s of model time per step.
     */
    private static final float DT = STEP / 20f;
    /**
     * Only the built-in model uses this, as temperature gained per step for each unit of core
     * power plus decay heat.
     */
    private static final float HEAT_PER_POWER = 1.5f;    // C per step per unit of power
    // Point kinetics with one delayed-neutron group.
    private static final float BETA = 0.0065f;
    /**
     * BETA, LAMBDA_DELAYED and PROMPT_GENERATION_TIME feed only the built-in point-kinetics
     * branch.
     */
    private static final float LAMBDA_DELAYED = 0.08f;
    private static final float PROMPT_GENERATION_TIME = 0.001f;
    // Xenon: an iodine pipeline feeding a slow-burning poison pool.
    private static final float LAMBDA_IODINE = 0.0035f;  // I → Xe chain decay
    private static final float LAMBDA_XENON = 0.0025f;   // background decay
    private static final float XENON_BURN = 0.006f;       // extra burn-out per flux
    private static final float XENON_DIRECT = 0.00012f;   // small direct yield from fission
    /**
     * Xenon is shown and used as xenon / XENON_EQUILIBRIUM, so a value of 1 on the display means
     * this equilibrium level.
     */
    private static final float XENON_EQUILIBRIUM = 0.42588234f;

    /**
     * Feedwater buffer, 16000 mB, filled from outside and drained into the vessel each step; its
     * predicate admits the cold primary coolant and one vanilla fluid.
     */
    public final FluidTank coldBuffer = new FluidTank(BUFFER_CAPACITY * 2, fs -> fs.getFluid() == ModFluids.PRIMARY_COOLANT_COLD.get() || fs.getFluid() == Fluids.f_76193_);
    /**
     * Boil writes steam here; read also empties it if it loads with any other fluid.
     */
    public final FluidTank outBuffer = new FluidTank(BUFFER_CAPACITY,    fs -> fs.getFluid() == ModFluids.STEAM.get());

    /**
     * Only enriched uranyl nitrate is accepted; burnup drains it into waste.
     */
    public final FluidTank fuel = new FluidTank(FUEL_CAPACITY, fs -> fs.getFluid() == ModFluids.ENRICHED_URANYL_NITRATE.get());
    /**
     * Receives the relief valve's vented steam, three times the water it loses.
     */
    public final FluidTank steam = new FluidTank(BUFFER_CAPACITY, fs -> fs.getFluid() == ModFluids.STEAM.get());
    public final FluidTank waste = new FluidTank(WASTE_CAPACITY, fs -> fs.getFluid() == ModFluids.SPENT_FUEL_SOLUTION.get());
    /**
     * rbmk follows whether the controller block is a console, set by scan.
     */
    private boolean assembled, rbmk;
    private List<BlockPos> lastCaps = List.of();
    private List<BlockPos> lastHeatPorts = List.of();
    /**
     * Reference layout until a successful scan reads the real interior.
     */
    private CoreLayout layout = CoreLayout.reference();
    /**
     * -1 matches no real heat level, so the first setCapHeat call always writes the caps.
     */
    private int capHeat = -1;
    private static final int ORM_MIN = 15; // fewer rods in than this draws the RBMK ORM warning
    // Void and moderator coefficients per design.
    private static final PlantConfig WATER_DESIGN = PlantConfig.standard();
    private static final PlantConfig GRAPHITE_DESIGN = PlantConfig.graphite();
    /**
     * Translation key shown on the goggles when assembly fails; scan sets it, empty once
     * assembled.
     */
    private String problem = "reactor.goingnuclear.problem.not_scanned";
    private String problemArg = "";
    /**
     * Part counts from the last scan; rodColumns and columnCount drive rodRatio, valves gates the
     * relief valve.
     */
    private int channelCount, rodCount, rodColumns, columnCount, graphite, valves;

    /** A heat-sink's steam report to the chain model. */
    private record HeatReport(float rate, float fill, long gameTime) {}

    /** Every sink's recent report, aged out by game time. */
    private final HashMap<Long, HeatReport> boilerReports = new HashMap<>();

    /** Heat the core is releasing this step. */
    private double heatBudget;
    /** Fractional steam accumulators, drained in whole mB. */
    private double steamAcc, waterAcc;
    /**
     * One-time flag for the first_steam award; set the first time boil produces whole mB of steam.
     */
    private boolean steamAwarded;
    /**
     * Smoothed steam production in mB/s, also reported as this block's own heat-sink entry.
     */
    private float steamRate; // mB/s, for the gauge

    private static final int FEED_PER_STEP = 12000;

    // ---- heat sink: steam back-pressure + level control ----
    private double chainSteamPerSec;
    /**
     * Highest fill fraction among live sink reports; above 0.8 the detailed model boils off vessel
     * water, and it adds back-pressure in both the simple and detailed paths.
     */
    private double chainFill;
    /**
     * True when at least one report younger than 100 ticks exists.
     */
    private boolean chainLinked;
    /**
     * vesselCoolant is consumed by boiling, venting and breaks and refilled from coldBuffer; scan
     * resizes vesselCapacity and clamps the coolant to it.
     */
    private int vesselCoolant;            // mB of water in the vessel
    private int vesselCapacity = 1000;

    // ---- server-side: the model ----
    private float flux = 1e-10f;          // relative power per channel, 1 is full power
    /**
     * kEff is computed directly in the built-in model and derived from reactivity dollars in the
     * other two; 0 when there is no fuel.
     */
    private float kEff;
    /**
     * Built-in model state; the other two paths overwrite iodine and xenon from their own models
     * each step.
     */
    private float iodine;
    private float xenon;
    /**
     * Fuel-weighted average kept by onFuelAdded and lowered by burnup.
     */
    private float enrichment;
    /**
     * Grows with burnup up to 0.12; cuts kEff directly and the detailed model's enrichment by
     * three times its value.
     */
    private float poison;
    /**
     * Share of MOX in the fuel; lowers beta and is passed to the detailed core.
     */
    private float mox;
    private float temperature = AMBIENT;  // C
    private float decayHeat;
    /**
     * Bar; 1 when idle or unassembled.
     */
    private float pressure = 1f;
    /**
     * Smoothed pump flow on a 0..400 scale; the tooltip divides by 4 to get percent.
     */
    private float flowRate;

    /**
     * Built by plant() from current fields; meltdown, startHot and a server-side read drop it so
     * it is rebuilt.
     */
    private PlantSim plant;              // the detailed plant model, built lazily
    /**
     * Accumulates operating time and power history for the physics readout; persisted with the
     * world.
     */
    private final ReactorPhysics.History physHistory = new ReactorPhysics.History();
    /**
     * Cache for extNumbers, cleared after every detailed step so each step's readout is analysed
     * at most once.
     */
    @Nullable private PhysicsReadout physics;
    /**
     * Previous scram state, used to send the plant a reset only on the step the scram clears.
     */
    private boolean lastScram;
    /**
     * Written into the tag; read does not check it.
     */
    private static final int DATA_VERSION = 2;
    /**
     * Clamped to 0..100 by setInsertion; forced to 100 while scrammed.
     */
    private int insertion = 100;          // percent inserted: 100 = all rods in (shut down), 0 = all out
    private boolean scram;
    private boolean valveOpen;            // relief valve venting

    // ---- player/world state (the levers the agent pulls) ----
    private boolean pumpOn = true;
    private boolean manualValve;
    private boolean valveStuck;           // the relief failed to reseat
    /**
     * Counts model steps, not ticks: 60 steps is 300 ticks, 15 s. When it reaches zero it clears
     * manualValve, even one a player set.
     */
    private int valveBurst;               // steps left on a forced relief opening
    /**
     * 0 before any blast, 1 after the first open-plant blast, 2 once meltdown has blown the core;
     * open plants use it to blow only once.
     */
    private int blastCount;               // explosions so far; 2 once the core has blown
    /**
     * A meltdown becomes a resonance cascade only with flux at or above this, an active excursion
     * and the config switch on.
     */
    private static final float CASCADE_FLUX = 4f; // flux an excursion needs for a resonance cascade
    private float hydrogen;           // 0..100
    private float fuelDamage;         // 0..100 release-fraction proxy for pit severity
    private boolean containmentSealed;
    private float containmentPressure = -1f; // bar, -1 when not sealed
    private int containmentVolume;
    /**
     * Smoothed 0..100 dose figure; irradiate reads it to pick range and effects.
     */
    private float radiation;          // 0..100 badge (worker view)
    /**
     * -2 is also used, by scan, to force every channel to be rewritten.
     */
    private int glowLevel = -1;       // -1 = channels dark (no fuel)
    private boolean criticalAwarded;  // first criticality already awarded
    private boolean excursion;

    // ---- transient ----
    private float fuelBurn;
    /**
     * Counts down once per tick, so 600 lasts 30 s; while above zero getState reports MELTDOWN and
     * no new meltdown starts.
     */
    private int meltdownTicks;
    /**
     * Ticks since load; scan, the model step and the periodic jobs all key off its remainder.
     */
    private int timer;
    /**
     * Inclusive bounding box of the last scan, shell included; used for containment, blasts and
     * the heat-port inside test.
     */
    private BlockPos boxMin = BlockPos.f_121853_, boxMax = BlockPos.f_121853_;

    // ---- cached interior water grid + render state ----
    private List<BlockPos> lastChannels = List.of();
    private List<BlockPos> lastPorts = List.of();
    private List<BlockPos> lastDrives = List.of();
    /**
     * -1 never matches a real position, so the next pushRods call re-sends the rods to the drives.
     */
    private int pushedInsertion = -1;
    private boolean pushedScram;
    /**
     * Sorted bottom-up by scan; updateWaterBlocks fills a prefix of it to show the water level.
     */
    private List<BlockPos> interiorAir = List.of();

    /**
     * Above this an assembled reactor reports the alarm.
     */
    public static final float WARN_TEMPERATURE = 680f;

    public static final double SHORT_PERIOD = 10;      // seconds
    /**
     * Both boil's steam conversion and its heat-sink report use this ratio.
     */
    public static final double STEAM_PER_HEAT = 2;     // mB of steam per unit of heat
    /**
     * Time constant of the period meter's exponential smoothing.
     */
    public static final double METER_SECONDS = 2;      // period meter smoothing time, seconds
    // Rod-withdrawal block: a short period or power heading past the hold
    // line stops the rods from coming out.
    public static final double ROD_STOP_PERIOD = 20;       // seconds
    /**
     * ROD_STOP_PERIOD tests the plant's stable period, ROD_STOP_METER the block's own smoothed
     * meter; either can engage the block.
     */
    public static final double ROD_STOP_METER = 15;        // meter period, seconds
    /**
     * Power projected 30 s ahead must stay under this fraction of full power for rods to come out.
     */
    public static final double ROD_HOLD_POWER = 0.95;      // fraction of full power
    /**
     * Set by rodTarget each detailed step; it also holds the shutdown bank where it is.
     */
    private boolean rodStop;

    /**
     * Registers with the controller block-entity type; all model state starts at the field
     * defaults.
     */
    public ReactorControllerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.REACTOR_CONTROLLER.get(), pos, state);
    }

    public boolean isAssembled() { return assembled; }
    public float getTemperature() { return temperature; }
    public float getRadiation() { return radiation; }
    public int getInsertion() { return insertion; }
    public boolean isScrammed() { return scram; }
    /**
     * True only when assembled and either scrammed or hotter than WARN_TEMPERATURE.
     */
    public boolean alarm() { return assembled && (scram || temperature > WARN_TEMPERATURE); }
    public boolean isVenting() { return valveOpen; }
    /** Relative power: 1 is full power. */
    private float powerFraction() { return flux; }
    /** Whole-core power: relative flux times channel count. */
    private float power() { return flux * Math.max(1, channelCount); }

    /**
     * Checks run from worst to mildest and the first match wins. Meltdown comes first because
     * meltdown() clears assembled. Example: flux 0.05 at 300 C fails the POWER test (flux not
     * above 0.1) and lands on CRITICAL; flux 0.0005 at 100 C lands on HEATING.
     */
    public ReactorState getState() {
        if (meltdownTicks > 0) return ReactorState.MELTDOWN;
        if (!assembled) return ReactorState.COLD;
        if (fuelDamage > 5f) return ReactorState.FUEL_DAMAGE;
        if (temperature > 800f || pressure > 170f) return ReactorState.OVERHEATED;
        if (flux > 0.1f && temperature >= 250f) return ReactorState.POWER;
        if (flux > 0.001f) return ReactorState.CRITICAL;
        if (temperature > 80f) return ReactorState.HEATING;
        return ReactorState.COLD;
    }

    /**
     * Xenon goes out relative to equilibrium, containment pressure as -1 when unsealed, and the
     * mode-dependent extras from extNumbers.
     */
    public ReactorSnapshot snapshot() {
        return new ReactorSnapshot(true, assembled, getState(), scram, valveOpen,
                temperature, pressure, power(), decayHeat, xenon / XENON_EQUILIBRIUM, radiation,
                insertion, fuel.getFluidAmount(), fuel.getCapacity(), vesselCoolant, vesselCapacity,
                waste.getFluidAmount(), waste.getCapacity(),
                kEff, flux, enrichment, poison, flowRate, containmentSealed ? containmentPressure : -1f,
                hydrogen, fuelDamage, channelCount, rodCount, graphite, pumpOn, manualValve,
                extNumbers());
    }
    /** Flux at the previous step, for the period meter. */
    private double prevFlux = -1;
    /** Log rate of change of flux (1/s), smoothed over METER_SECONDS. */
    private double logRate;
    /**
     * Passed to ChainMath.temperatureFactor as the reference for how readily the hot leg boils.
     */
    private static final double BOIL_REFERENCE_C = 150.0;
    /**
     * SIMPLE_HEAT and SIMPLE_COOL are the heat and cooling coefficients of the simple temperature
     * step; simpleOut uses their ratio as well.
     */
    private static final double SIMPLE_HEAT = 3.0;
    private static final double SIMPLE_COOL = 0.005172413793103448;

    /** One meter frame: smooth the log-rate. */
    private void measurePeriod(double omega) {
        // alpha = 1 - exp(-0.25 / 2), about 0.1175. A steady omega of 0.1 /s moves logRate from 0
        // to about 0.0118 in one step and most of the way there within about 16 steps.
        double alpha = 1 - Math.exp(-DT / METER_SECONDS);
        logRate += (omega - logRate) * alpha;
        // prevFlux moves here, so fluxOmega must be evaluated before this runs; tick passes it as
        // the argument, which Java evaluates first.
        prevFlux = flux;
    }
    /** Log rate of change of flux (1/s) since the previous step. */
    private double fluxOmega() {
        // ln(flux / prevFlux) / DT: doubling from 0.1 to 0.2 in one step gives ln 2 / 0.25, about
        // 2.77 /s. Zero when either value is not positive, for example before the first frame
        // after a reset.
        return prevFlux <= 0 || flux <= 0 ? 0 : Math.log(flux / prevFlux) / DT;
    }
    /** Stable period, seconds, or 0 when the meter is flat. */
    private float measuredPeriod() {
        // Below 1e-4 /s the meter reads flat and reports 0 rather than a huge period.
        if (Math.abs(logRate) < 1e-4) return 0;
        // Period is 1 / logRate clamped to ±999 s: logRate 0.05 gives 20 s, a falling flux gives a
        // negative period.
        return (float) Math.max(-999, Math.min(999, 1 / logRate));
    }

    /** Extended readouts for the snapshot; the slot layout is shared with PhysicsExt. */
    private float[] extNumbers() {
        // Slots this method does not set stay 0; slot 17 marks the source: -1 simple, 1 detailed
        // plant, 0 no plant.
        float[] e = new float[ReactorSnapshot.EXT];
        // Simple mode only has reactivity, period and xenon worth, plus the layout slots.
        if (Config.PHYSICS_MODE.get() == Config.PhysicsMode.SIMPLE) {
            e[0] = (float) simpleCore.reactivityDollars();
            e[1] = measuredPeriod();
            e[3] = (float) simpleCore.xenonWorthDollars();
            e[17] = -1;
            PhysicsExt.writeLayout(e, layout);
            return e;
        }
        PlantSnapshot p = plantSnapshot();
        // With no detailed plant built, everything stays 0.
        if (p == null) return e;
        e[0] = (float) p.reactivityDollars();
        e[1] = measuredPeriod();
        e[2] = (float) p.rodReserveDollars();
        e[3] = (float) p.xenonWorth();
        e[4] = (float) p.boronPpm();
        // Capped at 9.99 so a near-infinite margin at low power still fits the display.
        e[5] = (float) Math.min(9.99, p.minDnbr());
        e[6] = (float) p.voidPercent();
        e[7] = (float) p.axialOffset();
        e[8] = (float) p.thermalPower();
        e[9] = (float) p.sgLevel();
        e[10] = (float) p.steamFlow();
        e[11] = (float) p.electricFraction();
        e[12] = p.tripMask();
        e[13] = p.alarms();
        e[14] = p.inesLevel();
        // Kelvin to Celsius for the hot and cold legs, and below for fuel and cladding peaks.
        e[15] = (float) (p.hotLegK() - 273.15);
        e[16] = (float) (p.coldLegK() - 273.15);
        e[17] = 1;
        CoreModel c = plant.core;
        e[18] = (float) p.rodRegulating();
        e[19] = (float) p.rodShutdown();
        e[20] = (float) p.feedbackDollars();
        e[21] = (float) p.fuelDollars();
        e[22] = (float) p.boronWorth();
        e[23] = (float) p.samariumWorth();
        e[24] = (float) (p.maxFuelK() - 273.15);
        e[25] = (float) (p.maxCladK() - 273.15);
        e[26] = (float) chainSteamPerSec;
        e[27] = chainLinked ? 1 : 0;
        double[] shape = c.shape();
        double[] tf = c.fuelTemps();
        // Eight fixed slots each for the core's shape and fuel-temperature arrays; a shorter array
        // leaves the rest 0, a longer one is cut at eight.
        for (int i = 0; i < 8; i++) e[28 + i] = i < shape.length ? (float) shape[i] : 0;
        for (int i = 0; i < 8; i++) e[36 + i] = i < tf.length ? (float) (tf[i] - 273.15) : 0;
        e[44] = (float) c.rodWorthDollars();
        e[45] = (float) p.meltFraction();
        e[46] = (float) p.hydrogenKgTotal();
        e[47] = (float) p.containmentBar();
        // Analysed lazily here and cached until the next detailed step clears it.
        if (physics == null) physics = ReactorPhysics.analyze(plant, p, physHistory);
        PhysicsExt.write(e, physics);
        PhysicsExt.writeLayout(e, layout);
        // Rho($) across the rod range at the current core feedback state.
        for (int i = 0; i < 11; i++)
            e[133 + i] = (float) c.reactivityWithRods(i / 10.0, p.rodShutdown());
        return e;
    }

    /** Move the rods by a delta. Refused while scrammed. */
    public void changeInsertion(int delta) {
        // Scram refusal happens here before the call; setInsertion would also pin the rods at 100.
        if (scram) return;
        setInsertion(insertion + delta);
    }

    /** Relative flux: 1.0 is full power. */
    public float flux() { return flux; }

    /** Set the control rods: 0 all out, 100 all in. A scram clears here
     *  only once redstone has dropped; while it stands the rods stay in. */
    public void setInsertion(int percent) {
        // A scram clears on any rod command once redstone is off. With redstone still on, the
        // scram stands and the next line forces the rods back to 100 whatever was asked.
        if (scram && !anyRedstonePowered()) scram = false;
        insertion = Math.max(0, Math.min(100, percent));
        if (scram) insertion = 100;
        changed();
    }

    /**
     * Refused while redstone is powered; otherwise clears the scram and resets the agent's state,
     * without moving the rods.
     */
    public void powerOn() { if (anyRedstonePowered()) return; scram = false; safety.reset(); changed(); }
    /**
     * Inserts the rods fully without a scram, so the pump and the water keep running.
     */
    public void powerOff() { insertion = 100; changed(); } // shuts down but keeps water flowing
    public void togglePump() { pumpOn = !pumpOn; changed(); }
    /**
     * Clearing valveStuck lets a relief that failed to reseat close once manual venting is
     * switched off.
     */
    public void toggleManualValve() { manualValve = !manualValve; valveStuck = false; changed(); }

    /** Scram from a remote console; ignored on the client, when not
     *  assembled, or when already scrammed. */
    public void remoteScram() { if (f_58857_ instanceof ServerLevel sl && assembled && !scram) triggerScram(sl, false); }
    /** Top the vessel up to capacity. */
    public void fillVessel() { vesselCoolant = vesselCapacity; changed(); }

    /** Bring the plant to {@code p} of nominal power with the loop hot:
     *  rods where equilibrium puts them, boron trimmed to hold them there. */
    public void startHot(double p) {
        // Only the server changes model state.
        if (!(f_58857_ instanceof ServerLevel)) return;
        if (Config.PHYSICS_MODE.get() == Config.PhysicsMode.SIMPLE) {
            // Rods are set to the complement of the requested power: p = 0.6 gives 40 % inserted.
            insertion = (int) Math.round(100 * (1 - p));
            scram = false; lastScram = false;
            simpleCore.startAt(p);
            flux = (float) p;
            temperature = 290f;
            changed();
            return;
        }
        // Drops the old plant so plant() rebuilds it from the current temperature and rods before
        // the design is applied.
        plant = null; physics = null;
        PlantSim m = plant();
        applyDesign(m, fuel.getFluidAmount() > 0, Math.max(1, channelCount));
        m.startAtPower(p);
        // Park the rods where the equilibrium put them and trim the boron
        // so the core holds there.
        insertion = (int) Math.round(m.core.rodRegulating() * 100);
        m.core.setRodsInstant(insertion / 100.0, 0);
        // Reactivity left over at that rod position; the boron shift that follows divides it by
        // the configured per-ppm worth so the core holds at this position.
        double rest = m.core.reactivityWithRods(insertion / 100.0, 0);
        m.core.setBoronNow(m.core.boronPpm() - rest / m.cfg.boronWorthPerPpm);
        scram = false; lastScram = false;
        // The block's own readouts follow the plant so the first step after does not jump.
        flux = (float) m.core.power();
        temperature = (float) (m.core.meanFuelTemp() - 273.15);
        changed();
    }
    /** Rescan the structure on the next tick. */
    public void requestScan() { timer = 0; }

    // ---- lifecycle ----
    @Override
    public void invalidate() {
        // The client drops its visual effects; the server removes any water it placed in the
        // vessel before the block goes.
        if (f_58857_ != null && f_58857_.f_46443_) ReactorEffects.remove(f_58858_);
        Radiation.unregister(this);
        if (f_58857_ instanceof ServerLevel sl) clearWaterBlocks(sl);
        super.invalidate();
    }

    @Override
    public void onChunkUnloaded() {
        // Unloading only leaves the radiation registry; the water blocks stay with the chunk.
        Radiation.unregister(this);
        super.onChunkUnloaded();
    }

    /**
     * Order matters: base behaviours first, then the model, then the scroller picks up any rod
     * change the model made.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState st, ReactorControllerBlockEntity be) {
        be.tick();
        be.tick((ServerLevel) level);
        be.syncRodBox();
    }
    public static void clientTick(Level lvl, BlockPos pos, BlockState st, ReactorControllerBlockEntity be) { be.tick(); }

    /**
     * True when the controller block itself receives redstone.
     */
    private boolean anyRedstonePowered() { return f_58857_ != null && f_58857_.m_276867_(f_58858_); }

    /** Analog comparator reading: temperature against the meltdown point. */
    public int comparatorSignal() {
        // Temperature as a share of MELTDOWN_TEMPERATURE on 0..15: 900 C is 7.5, which rounds to
        // 8; anything at or above 1800 C reads 15.
        return Math.min(15, Math.round(temperature / MELTDOWN_TEMPERATURE * 15));
    }

    // ---- the model, every STEP ticks ----
    private void tick(ServerLevel lvl) {
        // Scans run on timer values 1, 41, 81 and so on, and rods are pushed every tick; the model
        // itself runs only on multiples of STEP.
        timer++;
        if (meltdownTicks > 0) meltdownTicks--;
        if (timer % 40 == 1) scan(lvl);
        pushRods(lvl);

        if (timer % STEP != 0) return;
        // Registered with the radiation system every step; invalidate, chunk unload and meltdown
        // remove it.
        Radiation.register(this);

        // An unassembled controller relaxes instead of simulating: temperature closes 5 % of the
        // gap to ambient per step (500 C becomes 476 C), flux halves, the meter resets and dose
        // falls by 2.
        if (!assembled) {
            if (timer % 20 == 0) syncToClient();
            temperature += (AMBIENT - temperature) * 0.05f;
            flux = Math.max(1e-10f, flux * 0.5f);
            logRate = 0;
            radiation = Math.max(0f, radiation - 2f);
            pressure = 1f;
            return;
        }

        // A forced relief opening runs out on its own.
        if (valveBurst > 0 && --valveBurst == 0) manualValve = false;
        // ---- random operator follies ----
        if (Config.RANDOM_INCIDENTS.get() && flux > 0.05f && !scram && lvl.f_46441_.m_188503_(900) == 0) randomIncident(lvl);
        // ---- redstone SCRAM (the AZ-5 button) ----
        if (anyRedstonePowered() && !scram) triggerScram(lvl, false);
        // Held every step, so no rod command can move the rods while scrammed.
        if (scram) insertion = 100;

        // ---- feedwater from the cold buffer into the vessel ----
        float coolantFrac = vesselCoolant / (float) Math.max(1, vesselCapacity);
        // Feeds FEED_WATER_PER_SECOND / 4 per step, at least 1 mB, limited by the buffer and the
        // room left: at 400 mB/s a step moves up to 100 mB.
        if (vesselCoolant < vesselCapacity && coldBuffer.getFluidAmount() > 0) {
            int moved = Math.min(Math.min(coldBuffer.getFluidAmount(), Math.max(1, Config.FEED_WATER_PER_SECOND.get() / 4)), vesselCapacity - vesselCoolant);
            coldBuffer.drain(moved, IFluidHandler.FluidAction.EXECUTE);
            vesselCoolant += moved;
        }
        // Pump flow reaches 100 % with the vessel at 80 % full and falls in proportion below it:
        // 40 % full gives round(100 × 0.5) = 50. It uses the level from before this step's
        // feedwater.
        int flow = pumpOn ? Math.round(100f * Math.min(1f, coolantFrac / 0.8f)) : 0;
        // flowRate eases 30 % per step toward flow × 4.
        flowRate += (flow * 4f - flowRate) * 0.3f;     // smooth the numbers on screen
        coolantFrac = vesselCoolant / (float) Math.max(1, vesselCapacity);
        boolean hasFuel = fuel.getFluidAmount() > 0;
        int channels = Math.max(1, channelCount);
        // Pick the physics: the simple core, the detailed plant, or the
        // built-in point kinetics below.
        boolean simple = Config.PHYSICS_MODE.get() == Config.PhysicsMode.SIMPLE;
        // The detailed plant runs when physics is not SIMPLE and the new-model flag is on;
        // otherwise the built-in branch below runs.
        boolean newModel = !simple && Config.USE_NEW_MODEL.get();
        if (newModel) stepNewModel(lvl, flow, coolantFrac, hasFuel, channels);
        // Read after stepNewModel, which does not change insertion, and passed to the simple core
        // as its rod position.
        int ins = insertion;
        if (simple) stepSimple(lvl, flow, coolantFrac, hasFuel, channels, ins);
        else if (!newModel) {
        // ---- reactivity: fuel quality, fuel level, burnup, rods, physics ----
        float e = hasFuel ? enrichment : 0f;
        // Infinite multiplication from enrichment: 3 gives 0.86 + 0.42 - 0.072 = 1.208.
        float kInf = 0.86f + 0.14f * e - 0.008f * e * e;
        // Fuel mass factor, the square root of the fill against 150 mB per channel capped at 1:
        // 150 mB in 4 channels gives sqrt(0.25) = 0.5.
        float fMass = (float) Math.sqrt(Math.min(1f, fuel.getFluidAmount() / (float) (channels * 150)));
        // Leakage: one channel gives 0.82, four give 1 - 0.09 = 0.91.
        float fLeak = 1f - 0.18f / (float) Math.sqrt(channels);   // bigger cores leak less
        // Water density falls as the coolant heats, weakening moderation.
        float tCool = Math.min(temperature, 650f);
        // Water density is 1 at 300 C, floored at 0.5 (reached by 612.5 C); below 300 C it rises
        // above 1, for example 1.448 at 20 C.
        float waterDensity = Math.max(0.5f, 1f - 0.0016f * (tCool - 300f));
        // Moderation adds up to 0.18 from water and up to 0.08 from graphite, which saturates at 8
        // blocks.
        float fMod = 0.82f + 0.18f * coolantFrac * waterDensity + Math.min(0.08f, graphite * 0.01f);
        float rodRatio = rodRatio(channels);
        // Rod worth saturates with coverage.
        float rodWorth = 0.55f * (1f - (float) Math.exp(-1.4f * rodRatio));
        float fRod = 1f - rodWorth * ins / 100f;
        // Doppler: hotter fuel, less reactivity.
        float fDoppler = 1f - 0.00004f * Math.max(0f, temperature - 300f);
        float xenonRel = xenon / XENON_EQUILIBRIUM;
        // Relative xenon is capped at 3, so xenon can take at most 9.6 % off k.
        float fXenon = 1f - 0.032f * Math.min(3f, xenonRel);
        float fPoison = 1f - poison;
        kEff = hasFuel ? kInf * fMass * fLeak * fMod * fRod * fDoppler * fXenon * fPoison : 0f;

        // ---- point kinetics, one step per update ----
        float rho = kEff > 0f ? (kEff - 1f) / kEff : -1f;
        float beta = beta();
        float g;
            // At or above beta the core is prompt critical: the rate is (rho - beta) / 0.001
            // capped at 25 /s, and the prompt_critical broadcast fires only on entry. rho = 0.0075
            // with beta 0.0065 gives 1 /s.
            if (rho >= beta) {
                g = Math.min(25f, (rho - beta) / PROMPT_GENERATION_TIME);
                if (!excursion) {
                    excursion = true;
                    broadcast(lvl, "reactor.goingnuclear.prompt_critical", ChatFormatting.DARK_RED);
                }
            } else if (rho > 0f) {
                // Delayed supercritical: rho = 0.001 gives 0.08 × 0.001 / 0.0055, about 0.0145 /s,
                // a period of roughly 69 s.
                g = LAMBDA_DELAYED * rho / (beta - rho); // stable period for low reactivity
                excursion = false;
            } else {
                // Subcritical: rho / 0.02 floored at -2 /s, so rho = -0.01 gives -0.5 /s.
                g = Math.max(-2f, rho / 0.02f);
                excursion = false;
            }
        // Exponential growth over the step plus a small source term; at the 25 /s cap flux grows
        // about 518-fold per step.
        flux = (float) (flux * Math.exp(g * DT)) + 5e-7f;  // source term: core is never truly cold
        // Flux is kept within 1e-6..8, and pinned at 1e-6 without fuel.
        flux = Math.max(1e-6f, Math.min(8f, flux));
        if (!hasFuel) flux = 1e-6f;
        // First criticality earns an award.
        if (!criticalAwarded && flux > 0.01f) {
            criticalAwarded = true;
            Radiation.awardNear(lvl, f_58858_, 24,
                    "critical");
        }

        // ---- decay heat: tracks 7% of power, fading slowly after shutdown ----
        float pw = power();
        // Decay heat follows 7 % of whole-core power and otherwise falls 0.3 % per step, a
        // half-life of about 231 steps or 58 s; values under 0.001 snap to zero.
        decayHeat = Math.max(decayHeat * 0.997f, pw * 0.07f);
        if (decayHeat < 0.001f) decayHeat = 0f;

        // ---- xenon chain ----
        iodine += LAMBDA_IODINE * (flux - iodine) * DT;
        // Xenon gains direct yield and iodine decay and loses its own decay plus flux-driven
        // burn-out; the flux term is why xenon climbs after a power drop.
        xenon += (XENON_DIRECT * flux + LAMBDA_IODINE * iodine
                - (LAMBDA_XENON + XENON_BURN * flux) * xenon) * DT;
        xenon = Math.max(0f, xenon);
        }

        // ---- heat to the steam side ----
        float power = power();
        // The period meter takes its rate from the running model: the plant's omega, the simple
        // core's omega, or the built-in ratio of this flux to the last.
        measurePeriod(newModel && plant != null ? plant.core.omega()
                : simple ? simpleCore.omega() : fluxOmega());
        // Steam at full power is turbines times generator output, the scale that turns relative
        // heat into steam.
        double steamAtFull = (double) Config.TURBINES_PER_PLANT.get() * Config.GENERATOR_MAX_OUTPUT.get();
        // Relative heat for boiling: the plant's heat to coolant, simpleOut, or the built-in flux
        // plus decay heat per channel (decayHeat is a whole-core figure there).
        double thermal = newModel && plant != null ? Math.max(0, plant.core.heatToCoolant())
                : simple ? simpleOut : flux + decayHeat / Math.max(1, channels);
        // Nothing boils without fuel or leftover heat.
        heatBudget = hasFuel || thermal > 0.001
                ? Math.max(0, thermal) * steamAtFull * DT
                : 0;
        // Boiling draws on heatBudget, which is reassigned fresh each step above.
        boil(lvl);

        // ---- burnup + waste ----
        if (hasFuel) {
            // Burn grows by power × 5000 / FUEL_LIFETIME_TICKS per step: power 4 with a 72000-tick
            // lifetime adds about 0.28 mB. Only whole mB are drained.
            fuelBurn += power * STEP * 1000f / Config.FUEL_LIFETIME_TICKS.get();
            if (fuelBurn >= 1f) {
                int whole = (int) fuelBurn;
                fuelBurn -= whole;
                int before = fuel.getFluidAmount();
                int used = fuel.drain(whole, IFluidHandler.FluidAction.EXECUTE).getAmount();
                waste.fill(new FluidStack(ModFluids.SPENT_FUEL_SOLUTION.get(), used), IFluidHandler.FluidAction.EXECUTE);
                // Enrichment falls by 45 % of the fraction of fuel used, floored at 0.2: 1 mB out
                // of 1000 at enrichment 3 leaves 2.99865.
                enrichment = Math.max(0.2f, enrichment - enrichment * 0.45f * used / Math.max(1, before));
                // Poison rises by the used fuel over channels × 5000 mB, capped at 0.12.
                poison = Math.min(0.12f, poison + used / (float) (channels * 5000));
            }
        }

        // ---- channel glow and RBMK cap heat ----
        setChannelGlow(lvl, glowFor(hasFuel, flux));
        // Cap heat 3 during an excursion, 2 above 520 C or 85 % flux, 1 above 160 C or 15 % flux,
        // else 0.
        if (rbmk) setCapHeat(lvl, excursion ? 3
                : temperature > 520 || flux > 0.85f ? 2
                : temperature > 160 || flux > 0.15f ? 1 : 0);

        // Temperature and pressure here belong only to the built-in model; the other two paths set
        // their own.
        if (!newModel && !simple) {
        // ---- temperature ----
        float heatIn = (power + decayHeat) * HEAT_PER_POWER;
        // Heat in is (power + decay) × 1.5 per step; heat out at full flow and 430 C is 100 ×
        // 0.0005 × 100 = 5 C per step.
        float heatOut = flow * 0.0005f * Math.max(0f, temperature - COOLANT_INLET_TEMPERATURE);
        // Below half full the cooling scales with the water left: a quarter-full vessel removes
        // half as much.
        if (coolantFrac < 0.5f) heatOut *= coolantFrac * 2f;
        temperature += heatIn - heatOut;
        // A 0.2 % loss to ambient per step, and the result never drops below ambient.
        temperature -= (temperature - AMBIENT) * 0.002f;
        temperature = Math.max(AMBIENT, temperature);

        // ---- pressure follows temperature and water level ----
        float fillFactor = 0.4f + 0.6f * coolantFrac;
        // Pressure scales with heat above ambient over 800 C, capped at 1.35, and with the water:
        // 820 C in a full vessel gives 156 bar, 1100 C gives about 210 bar.
        pressure = 1f + NOMINAL_PRESSURE
                * Math.min(1.35f, Math.max(0f, (temperature - AMBIENT) / 800f))
                * fillFactor;
        }

        // The valve acts on this step's pressure first, so the safety agent sees the level after
        // venting.
        updateReliefValve(lvl);
        runSafety(lvl, hasFuel, coolantFrac);

        if (valveOpen) {
            lvl.m_8767_(ParticleTypes.f_123796_, f_58858_.m_123341_() + 0.5,
                    f_58858_.m_123342_() + 1.2, f_58858_.m_123343_() + 0.5, 4, 0.2, 0.1, 0.2, 0.08);
        }
        // The steam_blocked warning fires only when the outlet buffer is over 95 % full at real
        // power, at most once every 400 ticks.
        if (hasFuel && power > 0.05f && outBuffer.getFluidAmount() > outBuffer.getCapacity() * 0.95 && timer % 400 == 0)
            broadcast(lvl, "reactor.goingnuclear.steam_blocked", ChatFormatting.GOLD);

        // primaryBreak drops pressure to 2 bar, so the break does not repeat until pressure builds
        // again.
        if (pressure >= RUPTURE_PRESSURE && Config.ACCIDENTS_ENABLED.get()) primaryBreak(lvl);

        // An overheated core groans and burns.
        if (temperature > 1200f && timer % 60 == 0) {
            // Above 1200 C, every 60 ticks the core plays two sounds and sends particles.
            lvl.m_5594_(null, f_58858_, SoundEvents.f_215762_, SoundSource.BLOCKS, 3f, 0.5f);
            lvl.m_5594_(null, f_58858_, SoundEvents.f_11668_, SoundSource.BLOCKS, 1.5f, 0.3f);
            lvl.m_8767_(ParticleTypes.f_123755_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 2,
                    f_58858_.m_123343_() + 0.5, 8, 1.5, 1.0, 1.5, 0.02);
        }
        // A hot, partly uncovered core oxidises its cladding: hydrogen and fuel damage.
        if (!newModel && temperature > 1100f && coolantFrac < 0.6f) {
            // Above 1100 C with the vessel under 60 % full: at 1200 C hydrogen gains 2 and fuel
            // damage 1 per step. The detailed plant computes its own hydrogen instead.
            hydrogen += (temperature - 1100f) * 0.02f;
            fuelDamage = Math.min(100f, fuelDamage + (temperature - 1100f) * 0.01f);
        }
        // With more than 60 hydrogen, each step has a one-in-250 chance of igniting, or ignites at
        // once above 1500 C.
        if (Config.ACCIDENTS_ENABLED.get() && hydrogen > 60f
                && (lvl.f_46441_.m_188503_(250) == 0 || temperature > 1500f)) hydrogenExplosion(lvl);

        // ---- containment pressure bookkeeping ----
        updateContainment(lvl);

        // ---- radiation badge (worker view) ----
        float targetRad = Math.min(100f, power * 5f + decayHeat * 10f
                + Math.max(0f, temperature - 300f) / 15f + fuelDamage * 0.6f);
        // Dose eases 10 % per step toward a target: power 4, decay 0.28 and 600 C give 20 + 2.8 +
        // 20 = 42.8.
        radiation += (targetRad - radiation) * 0.1f;
        // The RBMK ORM warning repeats every 200 ticks while fewer than ORM_MIN percent of rods
        // are in at power.
        if (rbmk && hasFuel && insertion < ORM_MIN && flux > 0.02f && timer % 200 == 0) {
            broadcast(lvl, "reactor.goingnuclear.orm_low", ChatFormatting.GOLD);
        }

        // Meltdown returns before the water, dose and sync work below; meltdown() calls changed()
        // itself. A wreck reassembled while meltdownTicks still counts does not melt down again.
        if (meltdownTicks == 0 && (temperature >= Config.MELTDOWN_TEMPERATURE.get() || fuelDamage >= 100f)) {
            meltdown(lvl);
            return;
        }
        // Water level every 20 ticks, player dose every 40 when enabled, client sync every 10.
        if (timer % 20 == 0) updateWaterBlocks(lvl);
        if (timer % 40 == 0 && Config.RADIATION_EFFECTS.get()) irradiate(lvl);
        if (timer % 10 == 0) syncToClient();
        m_6596_();
    }

    // ---- random follies ----
    private void randomIncident(ServerLevel lvl) {
        // Rolls 0..9: 0-4 is a 90 C disturbance; 5-7 is a trip only if the agent is on; otherwise
        // a relief burst if the plant has valves, else a disturbance.
        int kind = lvl.f_46441_.m_188503_(10);
        if (kind < 5) {
            temperature += 90f;
            broadcast(lvl, "reactor.goingnuclear.incident.disturbance", ChatFormatting.GOLD);
        } else if (kind < 8 && argusOn()) {
            broadcast(lvl, "reactor.goingnuclear.incident.trip", ChatFormatting.RED);
            triggerScram(lvl, true);
        } else if (valves > 0) {
            manualValve = true;
            // 60 steps, 300 ticks, of forced venting.
            valveBurst = 60;
            broadcast(lvl, "reactor.goingnuclear.incident.burst", ChatFormatting.YELLOW);
        } else {
            temperature += 90f;
            broadcast(lvl, "reactor.goingnuclear.incident.disturbance", ChatFormatting.GOLD);
        }
    }

    // ---- the detailed plant, built on first use from the block's state ----
    private PlantSim plant() {
        // Built from the block's current state: temperature in kelvin, rods, scram. The shutdown
        // bank counts as in only at 99 % or more.
        if (plant == null) {
            PlantConfig cfg = PlantConfig.standard();
            cfg.timeCompression = Config.TIME_COMPRESSION.get();
            cfg.rodSpeed = Config.ROD_SPEED.get();
            // Trip on low flow at 45%.
            cfg.tripLowFlow = 0.45;
            // Seeded from the packed block position, so each controller gets its own repeatable
            // sequence.
            cfg.seed = f_58858_.m_121878_();
            plant = new PlantSim(cfg);
            plant.setMode(PlantSim.Mode.DRIVEN);
            double tk = temperature + 273.15;
            // Fuel starts at the block temperature and coolant 80 K cooler, floored at 300 K; the
            // driven temperature floor is 293.15 K.
            plant.core.setTemperaturesInstant(tk, Math.max(300.0, tk - 80));
            plant.setDrivenTemperature(Math.max(293.15, tk - 80));
            plant.core.setRodsInstant(insertion / 100.0, insertion >= 99 ? 1.0 : 0.0);
            plant.core.setScram(scram);
        }
        return plant;
    }

    /** Push the structure's parameters into the plant: rod worth, fuel mass, layout, design. */
    private void applyDesign(PlantSim m, boolean hasFuel, int chs) {
        // The design is pushed every step, so fuel, poison, graphite and layout changes reach the
        // plant at once.
        double rodRatio = rodRatio(chs) * layout.rodWorthFactor();
        // Rod worth is normalised to 1 at rodRatio 1. Full coverage with a layout factor of 1
        // gives (1 - e^-1.87) / (1 - e^-1.4), about 1.12, so 12 × 1.12, about 13.5. The scale is
        // clamped to 0.05..1.2.
        double rodScale = (1 - Math.exp(-1.4 * rodRatio)) / (1 - Math.exp(-1.4));
        m.cfg.regulatingRodWorth = 12 * Math.min(1.2, Math.max(0.05, rodScale));
        double mass = Math.sqrt(Math.min(1, fuel.getFluidAmount() / (chs * 150.0)));
        // Effective enrichment is scaled by the same square-root fuel mass and by 1 - 3 × poison:
        // at the 0.12 poison cap that is 0.64 of nominal, floored at 0.1.
        m.core.setEnrichment(hasFuel ? Math.max(0.1, enrichment * mass * (1 - poison * 3)) : 0.1);
        // Moderator blocks add reactivity directly.
        m.core.setBonusReactivity(Math.min(1.2, graphite * 0.15) + layout.reactivityDollars);
        m.cfg.radialPeaking = layout.radialPeaking;
        m.cfg.chfFactor = layout.chfFactor();
        m.core.setMox(hasFuel ? mox : 0);
        // Copies the design's void and moderator coefficients, positive-scram worth and scram time
        // into the plant's config, overriding what PlantConfig.standard() built it with.
        PlantConfig d = rbmk ? GRAPHITE_DESIGN : WATER_DESIGN;
        m.cfg.kVoid = d.kVoid;
        m.cfg.kModerator = d.kModerator;
        m.cfg.positiveScramDollars = d.positiveScramDollars;
        m.cfg.scramTime = d.scramTime;
    }

    /**
     * Sets up the plant from the block (config, design, rods, trip state), derives pressure and
     * heat removal from the chain and ports, runs one step, and copies the results back into the
     * block's fields.
     */
    private void stepNewModel(ServerLevel level, int flow, float coolantFrac, boolean hasFuel, int channels) {
        PlantSim m = plant();
        PlantConfig cfg = m.cfg;
        cfg.timeCompression = Config.TIME_COMPRESSION.get();
        cfg.rodSpeed = Config.ROD_SPEED.get();
        // The block runs its own protection; the plant's is switched off.
        m.setProtectionEnabled(false);
        applyDesign(m, hasFuel, channels);
        double regulating = rodTarget(level, m);
        // The shutdown bank is fully in at full insertion, held where it is
        // while the withdrawal block stands, and out otherwise.
        double shutdown = insertion >= 99 ? 1 : rodStop ? Math.max(0, m.core.rodShutdown()) : 0;
        m.setRodTargets(regulating, shutdown);
        // manualTrip is sent every step the scram stands; resetTrip only on the step it clears.
        if (scram) m.manualTrip();
        else if (lastScram) m.resetTrip();
        lastScram = scram;

        // heatUp is the outlet's share of the way from 300 K to the rated inlet, clamped 0..1.
        // Pressure grows with its square, plus a swell term 18 K above rated coolant temperature,
        // all scaled by vessel fill: halfway heated adds a quarter of (rated - 1) bar.
        double outlet = m.core.outletTemp();
        double fill = 0.4 + 0.6 * coolantFrac;
        double heatUp = Math.max(0, Math.min(1,
                (outlet - 300) / (cfg.inletTemp - 300)));
        double p = (1 + (cfg.ratedPressure - 1) * heatUp * heatUp
                + cfg.swellBarPerKelvin * Math.max(0, outlet - (cfg.ratedCoolantTemp + 18))) * fill;
        // Refreshes the chain totals against the current game time before they are read.
        collectChain(level.m_46467_());
        // The sinks on the steam chain decide how much heat leaves the core.
        double sink = 1;
        // The chain's steam flow against full-power steam decides how much heat leaves the core,
        // and a full steam side adds back-pressure.
        if (chainIsPhysical()) {
            double steamAtFull = (double) Config.TURBINES_PER_PLANT.get() * Config.GENERATOR_MAX_OUTPUT.get();
            sink = ChainMath.heatSink(chainSteamPerSec, steamAtFull, m.core.thermalPower());
            p += ChainMath.backPressureBar(chainFill, Config.STEAM_BACK_PRESSURE_BAR.get());
        }
        // Heat ports carry heat straight out of the core as well.
        sink += heatPorts(level, m.core.thermalPower());
        // Flow as a fraction, the combined heat sink, vessel fill and the derived pressure drive
        // the plant.
        m.setDriven(flow / 100.0, sink, coolantFrac, p);
        // Taken before the step so the hydrogen added below is only this step's share.
        double hydrogenBefore = m.snapshot().hydrogenKgTotal();
        m.step(DT);
        // Power is recorded as 0 without fuel, so decay history does not build on an empty core.
        physHistory.step(DT,
                hasFuel ? m.core.power() : 0, cfg.timeCompression);
        physics = null;

        // With the steam side backed up, the vessel boils off its water.
        double boiled = chainFill > 0.8 ? m.boilOffRate() * DT * vesselCapacity : 0;
        // Only whole mB come off; each mB boiled off adds 1.7 mB of steam to a sealed containment.
        if (boiled >= 1) {
            vesselCoolant = Math.max(0, vesselCoolant - (int) boiled);
            addContainmentPressure((float) (boiled * 1.7));
        }

        PlantSnapshot snap = m.snapshot();
        // Feeds hotLegCelsius, which boil uses to judge how readily the loop boils.
        lastHotLegC = snap.hotLegK() - 273.15;
        boolean wasExcursion = excursion;
        // Edge-triggered: prompt_critical is broadcast only on the step the excursion starts.
        excursion = snap.prompt();
        if (excursion && !wasExcursion)
            broadcast(level, "reactor.goingnuclear.prompt_critical", ChatFormatting.DARK_RED);
        // Flux is the plant's power clamped to 1e-10..8, and pinned at 1e-10 without fuel.
        flux = (float) Math.max(1e-10, Math.min(8, snap.power()));
        if (!hasFuel) flux = 1e-10f;
        // The classic kEff readout, derived from the plant's reactivity.
        double rho = snap.reactivityDollars() * beta();
        // k = 1 / (1 - rho) with rho = dollars × beta capped at 0.9: +0.5 $ at beta 0.0065 gives
        // about 1.0033.
        kEff = hasFuel ? (float) (1 / (1 - Math.min(0.9, rho))) : 0;
        // Xenon and iodine scaled onto the block's classic display.
        iodine = (float) m.core.meanIodine();
        // Plant xenon is rescaled so the block's xenon / XENON_EQUILIBRIUM display still works.
        xenon = (float) (m.core.meanXenon() * XENON_EQUILIBRIUM);
        // Per-channel decay heat made whole-core, to match the other paths' decayHeat.
        decayHeat = (float) (snap.decayHeat() * channels);
        temperature = (float) (snap.meanFuelK() - 273.15);
        // Displayed pressure eases 35 % per step toward the derived value.
        pressure += ((float) p - pressure) * 0.35f;
        // Hydrogen the zirconium-steam reaction made this step, as a percentage, adds to what has not
        // yet burnt.
        hydrogen = (float) Math.min(100, hydrogen + (snap.hydrogenKgTotal() - hydrogenBefore) / cfg.zirconiumHydrogenKg * 100);
        // The pit severity the terrain and the containment read.
        fuelDamage = Math.max(fuelDamage, (float) (Math.max(snap.claddingDamage(), snap.meltFraction() * 3) * 100));
        // Fuel damage only rises: the larger of cladding damage and three times the melt fraction,
        // so 10 % melt reads 30; beyond 25 % melt it jumps to 100 and meltdown follows.
        if (snap.meltFraction() > 0.25) fuelDamage = 100;
        // Handed to the safety agent when protection is enabled in config.
        rpsMask = snap.tripMask();
        if (!criticalAwarded && flux > 0.01f) {
            criticalAwarded = true;
            Radiation.awardNear(level, f_58858_, 24,
                    "critical");
        }
    }

    /** Simple mode: power relaxes toward a target set by rods and fuel, and
     *  temperature follows the heat against what the sinks carry off. */
    private void stepSimple(ServerLevel lvl, int flow, float coolantFrac, boolean hasFuel, int chs, int ins) {
        // The target power comes from rods, enrichment, fuel amount, channels and layout
        // reactivity; 0 without fuel.
        double tgt = hasFuel ? ChainMath.simplePowerTarget(ins, enrichment,
                fuel.getFluidAmount(), chs, layout.reactivityDollars) : 0;
        // The simple core moves toward the target at the configured response time; scram and fuel
        // state are passed along.
        simpleCore.step(tgt, scram, hasFuel, Config.SIMPLE_RESPONSE_SECONDS.get(), DT);
        double p = simpleCore.power();
        flux = (float) Math.max(1e-10, p);
        // k from the simple core's reactivity and beta; 0 without fuel.
        kEff = hasFuel ? (float) ReactorPhysics.kEff(
                simpleCore.reactivityDollars(), simpleCore.betaEff()) : 0;
        excursion = false;
        // Decay heat follows 7 % of the simple core's power p with the same 0.3 % per-step fade as
        // the built-in model.
        decayHeat = Math.max(decayHeat * 0.997f, (float) p * 0.07f);
        if (decayHeat < 0.001f) decayHeat = 0;
        xenon = (float) (simpleCore.xenon() * XENON_EQUILIBRIUM);
        iodine = (float) simpleCore.iodine();
        if (!criticalAwarded && flux > 0.01f) {
            criticalAwarded = true;
            Radiation.awardNear(lvl, f_58858_, 24,
                    "critical");
        }
        // The chain must be collected before heatSink reads chainSteamPerSec.
        collectChain(lvl.m_46467_());
        double steamAtFull = (double) Config.TURBINES_PER_PLANT.get() * Config.GENERATOR_MAX_OUTPUT.get();
        // Heat to remove is power plus decay heat; the sink share comes from the chain, heat ports
        // add to it, and the total is capped at 1.
        double heat = p + decayHeat;
        double sink = ChainMath.heatSink(chainSteamPerSec, steamAtFull, heat);
        sink = Math.min(1, sink + heatPorts(lvl, heat));
        // Cooling reach is flow share times water up to half full: full flow with a quarter-full
        // vessel gives 0.5.
        double reach = Math.min(1, flow / 100.0) * Math.min(1, coolantFrac / 0.5);
        // simpleOut is what tick hands to boil as thermal: heat drawn off in proportion to the
        // temperature above ambient.
        simpleOut = reach * Math.max(0, temperature - AMBIENT) * SIMPLE_COOL / SIMPLE_HEAT;
        double cool = reach * sink;
        // Temperature steps toward the balance of heat in and cooling at DT.
        temperature = (float) ChainMath.simpleTemperatureStep(temperature, heat, cool,
                AMBIENT, SIMPLE_HEAT, SIMPLE_COOL, DT);
        float fillFactor = 0.4f + 0.6f * coolantFrac;
        // Same pressure curve as the built-in model, plus the chain's back-pressure.
        pressure = 1f + NOMINAL_PRESSURE
                * Math.min(1.35f, Math.max(0f, (temperature - AMBIENT) / 800f)) * fillFactor;
        pressure += (float) ChainMath.backPressureBar(chainFill, Config.STEAM_BACK_PRESSURE_BAR.get());
    }

    /**
     * Keeps its state across steps; write saves it and read restores it, starting it at the saved
     * flux if loading fails.
     */
    private final SimpleCore simpleCore = new SimpleCore();
    /**
     * Set by stepSimple and read in the same step by tick's thermal, so it is only meaningful in
     * simple mode.
     */
    private double simpleOut;

    /**
     * Game time of the last rod_stop notice; -1000 lets the first notice through at once.
     */
    private long rodStopNoticed = -1000;

    /**
     * Returns the regulating rod target for this step, holding the rods at their present position
     * when the withdrawal block applies.
     */
    private double rodTarget(ServerLevel lvl, PlantSim m) {
        double tgt = insertion / 100.0;
        double now = m.core.rodRegulating();
        // While the shutdown bank is still in, the regulating rods do not come out.
        if (insertion < 99 && m.core.rodShutdown() > 0.001) tgt = Math.max(tgt, now);
        double period = m.stablePeriodSeconds();
        double power = m.core.power();
        // A positive finite stable period means power is rising.
        boolean rising = period > 0 && period < 1e8;
        // Withdrawal block: no rod withdrawal while the period is short or
        // power is heading past the hold line.
        if (!Config.ROD_WITHDRAWAL_BLOCK.get()) { rodStop = false; return tgt; }
        float meter = measuredPeriod();
        // Blocked on a rising period under 20 s, on power projected 30 s ahead past 0.95, or on a
        // meter period under 15 s. Period 25 s at half power: 0.5 × e^1.2, about 1.66, blocks;
        // period 60 s: 0.5 × e^0.5, about 0.82, does not.
        boolean block = !scram && ((rising && (period < ROD_STOP_PERIOD
                || power * Math.exp(30 / period) > ROD_HOLD_POWER))
                || (meter > 0 && meter < ROD_STOP_METER));
        // rodStop is reported only when it actually holds something back: a withdrawal of the
        // regulating rods, or a shutdown bank still in.
        rodStop = block && (tgt < now || (insertion < 99 && m.core.rodShutdown() > 0));
        if (!rodStop) return tgt;
        if (tgt >= now) return tgt; // insertion is never blocked
        // The notice is broadcast at most once every 600 ticks while the block holds.
        if (lvl.m_46467_() - rodStopNoticed > 600) {
            rodStopNoticed = lvl.m_46467_();
            broadcast(lvl, "reactor.goingnuclear.rod_stop",
                    ChatFormatting.GOLD);
        }
        // Holds the rods where they are instead of moving toward the requested target.
        return now;
    }

    /** Whether the rod-withdrawal block is engaged. */
    public boolean rodStop() { return rodStop; }

    /** Boil this step's heat into steam in the outlet buffer, limited by
     *  hot-leg temperature, buffer room and the water above the low mark,
     *  and take the water it used off the vessel. */
    private void boil(ServerLevel lvl) {
        // Hot-leg temperature against the 150 C reference gives the factor; 0 or below means
        // nothing boils this step.
        double tf = ChainMath.temperatureFactor(hotLegCelsius(), BOIL_REFERENCE_C);
        double perWater = Config.STEAM_PER_WATER.get();  // mB of steam per mB of water
        // Steam is limited by room in the outlet buffer and by the water above 10 % of the vessel,
        // converted at STEAM_PER_WATER mB of steam per mB of water.
        double room = outBuffer.getCapacity() - outBuffer.getFluidAmount();
        double byWater = Math.max(0, vesselCoolant - vesselCapacity * 0.10) * perWater;
        // Heat taken is the budget scaled by the factor (at most 1), capped by what room and water
        // allow; the cap is divided by STEAM_PER_HEAT to turn steam back into heat.
        double heat = tf <= 0 ? 0
                : Math.max(0, Math.min(heatBudget * Math.min(1, tf),
                        Math.min(room, byWater) / STEAM_PER_HEAT));
        heatBudget -= heat;
        double take = heat * STEAM_PER_HEAT;
        // Fractions accumulate between steps: 12.7 mB becomes 12 now with 0.7 carried to the next
        // step.
        steamAcc += take;
        int mb = (int) steamAcc;
        steamAcc -= mb;
        if (mb > 0) {
            if (!steamAwarded) {
                steamAwarded = true;
                Radiation.awardNear(lvl, f_58858_, 24,
                        "first_steam");
            }
            outBuffer.fill(new FluidStack(ModFluids.STEAM.get(), mb), IFluidHandler.FluidAction.EXECUTE);
            // Water consumed uses its own accumulator at mb / STEAM_PER_WATER, so slow boiling
            // still empties the vessel over time.
            waterAcc += mb / perWater;
            int used = (int) waterAcc;
            waterAcc -= used;
            vesselCoolant = Math.max(0, vesselCoolant - used);
        }
        // Smoothed mB/s from this step's steam; values below 1 snap to 0 so an idle gauge reads
        // zero.
        steamRate += (float) ((take / DT - steamRate) * 0.3);
        if (steamRate < 1) steamRate = 0;
        // The controller reports its own output as a sink keyed by its own position, in heat units
        // per second, so collectChain counts it together with other reports.
        reportHeatSink(f_58858_, (float) (steamRate / STEAM_PER_HEAT),
                (float) outBuffer.getFluidAmount() / outBuffer.getCapacity(),
                lvl.m_46467_());
    }
    public float steamRate() { return steamRate; }

    /** Record a heat sink's steam report for the chain model. */
    private void reportHeatSink(BlockPos pos, float steamPerSec, float steamFill, long gameTime) {
        // Keyed by packed position, so a newer report from the same block replaces its older one.
        boilerReports.put(pos.m_121878_(), new HeatReport(steamPerSec, steamFill, gameTime));
    }

    /** Sum the recent sink reports, dropping stale ones. */
    private void collectChain(long now) {
        // Reports older than 100 ticks are removed; rates are summed and the highest fill is kept.
        double steam = 0, fill = 0;
        int n = 0;
        Iterator<HeatReport> it = boilerReports.values().iterator();
        while (it.hasNext()) {
            HeatReport r = it.next();
            if (now - r.gameTime() > 100) { it.remove(); continue; }
            steam += r.rate();
            fill = Math.max(fill, r.fill());
            n++;
        }
        chainSteamPerSec = steam;
        chainFill = fill;
        chainLinked = n > 0;
    }

    /**
     * Returns true in every case, so the chain's steam always decides the detailed model's heat
     * sink.
     */
    public boolean chainIsPhysical() { return true; }

    /** Hot-leg temperature from the plant model when it runs, else the core temperature. */
    public double hotLegCelsius() {
        // Before the first detailed step lastHotLegC is NaN, so the core temperature stands in.
        return plant != null && !Double.isNaN(lastHotLegC) ? lastHotLegC : temperature;
    }

    public double chainSteam() { return chainSteamPerSec; }
    private double lastHotLegC = Double.NaN;
    /** The detailed plant's state, or null when it is not running. */
    public PlantSnapshot plantSnapshot() { return plant == null ? null : plant.snapshot(); }

    /**
     * Tells every player in the SableCompat.around box of radius 32 around the controller.
     */
    private void broadcast(ServerLevel level, String key, ChatFormatting color) {
        for (Player p : level.m_45976_(Player.class, SableCompat.around(level, f_58858_, 32.0))) {
            p.m_5661_(Component.m_237115_(key).m_130940_(color), true);
        }
    }

    // ---- the safety agent (Argus) ----
    private final SafetyAgent safety = new SafetyAgent();
    /**
     * Trip bits from the detailed plant's last snapshot.
     */
    private int rpsMask;
    private long safetySaid = -1000;
    /**
     * Any value other than 0 or 1 leaves the agent off.
     */
    private int argusMode;                // 0 = follow config, 1 = on
    private boolean argusQuiet;
    private String argusLast = "";
    private long argusLastTime = -1;
    /**
     * Client copies of the agent's worry and three outlook values, filled from the sync packet.
     */
    private float clientWorry;
    private float[] clientOutlook = new float[3];

    public boolean argusOn() { return argusMode == 1 || (argusMode == 0 && Config.AUTO_SCRAM.get()); }
    public int argusMode() { return argusMode; }
    public void setArgusMode(int m) { argusMode = m; safety.reset(); changed(); }
    public boolean argusQuiet() { return argusQuiet; }
    public void setArgusQuiet(boolean q) { argusQuiet = q; changed(); }
    public void setArgusSensitivity(double s) { safety.setSensitivity(s); changed(); }
    public SafetyAgent argus() { return safety; }
    public String argusLast() { return argusLast; }
    public long argusLastTime() { return argusLastTime; }

    /**
     * The agent runs only while on, not scrammed and fuelled; in every other case its state resets
     * each step.
     */
    private void runSafety(ServerLevel lvl, boolean hasFuel, float coolantFrac) {
        if (argusOn() && !scram && hasFuel) {
            float per = measuredPeriod();
            // The period reading is 0 when the period trip is off in config, and the trip mask is
            // 0 when protection is off.
            SafetyAgent.Readings r = new SafetyAgent.Readings(temperature, Config.SCRAM_TEMPERATURE.get(),
                    pressure, SCRAM_PRESSURE, Config.PERIOD_TRIP.get() ? per : 0.0, power(),
                    coolantFrac, pumpOn, valves > 0, outBuffer.getFluidAmount() > outBuffer.getCapacity() * 0.95,
                    Config.USE_PROTECTION.get() ? rpsMask : 0, rbmk);
            SafetyAgent.Decision d = safety.step(r, DT, lvl.f_46441_);
            // Every act except NONE and WATCH is recorded as an intervention with the agent's
            // clock.
            if (d.act() != SafetyAgent.Act.NONE && d.act() != SafetyAgent.Act.WATCH)
                safety.brain().intervened(safety.clock());
            switch (d.act()) {
                case PUMP_ON -> {
                    pumpOn = true;
                    say(lvl, "pump", d.reason(), ChatFormatting.GOLD);
                }
                case OPEN_VALVE -> {
                    manualValve = true;
                    // 40 steps, 200 ticks, of forced venting.
                    valveBurst = 40;
                    say(lvl, "valve", d.reason(), ChatFormatting.GOLD);
                }
                case INSERT -> {
                    // The agent writes insertion directly, skipping setInsertion's scram handling.
                    insertion = Math.min(100, insertion + d.amount());
                    say(lvl, "insert", d.reason(), ChatFormatting.GOLD);
                }
                case SCRAM -> {
                    safetySaid = -1000; // a scram is always announced
                    say(lvl, "scram", d.reason(), ChatFormatting.RED);
                    triggerScram(lvl, true);
                }
                default -> {}
            }
            return;
        }
        safety.reset();
    }

    /** Record the agent's action and tell nearby players, at most every 60 ticks. */
    private void say(ServerLevel lvl, String act, String why, ChatFormatting color) {
        // The last act is recorded even when quiet or throttled, so the display always shows the
        // latest reason.
        argusLast = act + ":" + why;
        argusLastTime = lvl.m_46467_();
        // Chat goes out at most once per 60 ticks; a scram resets the throttle before calling
        // this.
        if (argusQuiet || lvl.m_46467_() - safetySaid < 60) return;
        safetySaid = lvl.m_46467_();
        for (Player p : lvl.m_45976_(Player.class, SableCompat.around(lvl, f_58858_, 32.0))) {
            p.m_5661_(Component.m_237110_("reactor.goingnuclear.ai." + act,
                    Component.m_237115_("reactor.goingnuclear.ai.why." + why)).m_130940_(color), false);
        }
        changed();
    }

    public float safetyWorry() { return (float) shownWorry(); }

    private double shownWorry() {
        // The client shows the values received in the last sync packet; the server asks the agent
        // directly.
        return f_58857_ != null && f_58857_.f_46443_ ? clientWorry : safety.worry();
    }

    private float[] shownOutlook() {
        return f_58857_ != null && f_58857_.f_46443_ ? clientOutlook : safety.outlook();
    }

    private void triggerScram(ServerLevel lvl, boolean automatic) {
        // A player or redstone scram is recorded in the agent's state; its own scrams are not.
        if (!automatic) safety.brain().playerScram(safety.clock());
        scram = true;
        insertion = 100;
        // RBMK plants play the AZ5 sound, water plants the SCRAM sound; players within 16 blocks
        // are told whether it was automatic.
        lvl.m_5594_(null, f_58858_, (rbmk ? ModSounds.AZ5 : ModSounds.SCRAM).get(), SoundSource.BLOCKS,
                1.6f, 1f);
        Radiation.awardNear(lvl, f_58858_, 24, "scram");
        for (Player p : lvl.m_45976_(Player.class, SableCompat.around(lvl, f_58858_, 16.0))) {
            p.m_5661_(Component.m_237115_(automatic ? "reactor.goingnuclear.auto_scram" : "reactor.goingnuclear.scram")
                    .m_130940_(ChatFormatting.RED), true);
        }
        changed();
    }

    // ---- relief valve ----
    private void updateReliefValve(ServerLevel level) {
        // The manual valve opens at once if any water is left; otherwise it opens above 175 bar.
        // Once open, it tries to close below 150 bar or when dry.
        boolean open = valveOpen;
        if (valves > 0 && manualValve && vesselCoolant > 0) {
            open = true;
        } else if (!open && valves > 0 && pressure > VALVE_OPEN_PRESSURE) {
            open = true;
        } else if (open && (pressure < VALVE_CLOSE_PRESSURE || vesselCoolant <= 0)) {
            // The valve may fail to reseat and keep bleeding the vessel.
            if (!valveStuck && vesselCoolant > 0)
                valveStuck = level.f_46441_.m_188501_() < Config.STUCK_VALVE_CHANCE.get();
            open = valveStuck && vesselCoolant > 0;
        }
        if (!open) valveStuck = false;
        if (open) {
            // Up to 80 mB of water per step leaves the vessel, three times that goes into the
            // steam tank, and 1.7 mB of steam per mB reaches a sealed containment.
            int lost = Math.min(vesselCoolant, 80);
            vesselCoolant -= lost;
            addContainmentPressure(lost * 1.7f);
            steam.fill(new FluidStack(ModFluids.STEAM.get(), lost * 3), IFluidHandler.FluidAction.EXECUTE);
            // Every 10 ticks each relief port plays a sound and sends particles.
            if (timer % 10 == 0) {
                for (BlockPos p : lastPorts) {
                    if (level.m_7702_(p) instanceof ReactorPortBlockEntity port && port.kind() == ReactorPortKind.RELIEF) {
                        level.m_5594_(null, p, SoundEvents.f_11937_, SoundSource.BLOCKS, 1.4f,
                                0.55f + level.f_46441_.m_188501_() * 0.2f);
                        level.m_8767_(ParticleTypes.f_123796_, p.m_123341_() + 0.5, p.m_123342_() + 1.0,
                                p.m_123343_() + 0.5, 12, 0.15, 0.4, 0.15, 0.12);
                    }
                }
            }
        }
        // Relief ports are told only when the valve state changes.
        if (open != valveOpen) {
            valveOpen = open;
            for (BlockPos p : lastPorts) {
                if (level.m_7702_(p) instanceof ReactorPortBlockEntity port && port.kind() == ReactorPortKind.RELIEF) {
                    port.setVenting(open);
                }
            }
            changed();
        }
    }

    /** Steam released into a sealed containment raises its pressure. */
    private void addContainmentPressure(float steamMb) {
        // Pressure rises by the steam over volume × 60: 80 mB vented into a 500-block containment
        // adds 136 / 30000, about 0.0045 bar.
        if (containmentSealed && containmentVolume > 0) {
            containmentPressure += steamMb / (containmentVolume * 60f);
        }
    }

    // ---- accidents ----
    private void primaryBreak(ServerLevel lvl) {
        double x = f_58858_.m_123341_() + 0.5;
        double y = f_58858_.m_123342_() + 0.5;
        double z = f_58858_.m_123343_() + 0.5;
        // An open plant blasts only on its first break; a sealed one blasts each time with the
        // contained flag set.
        if (!containmentSealed && blastCount == 0) {
            blastCount = 1;
            Blasts.steamExplosion(lvl, x, y, z, 4f, false);
        } else if (containmentSealed) {
            Blasts.steamExplosion(lvl, x, y, z, 4f, true);
        }
        // 85 % of the water is lost; pressure drops to 2 bar and dose jumps by 25. Only an
        // unsealed plant spills contamination.
        int lost = (int) (vesselCoolant * 0.85f);
        vesselCoolant -= lost;
        addContainmentPressure(lost * 1.7f);
        pressure = 2f;
        radiation = Math.min(100f, radiation + 25f);
        if (!containmentSealed) Contamination.spill(lvl, f_58858_, lost);
        broadcast(lvl, "reactor.goingnuclear.rupture", ChatFormatting.DARK_RED);
        changed();
    }

    private void hydrogenExplosion(ServerLevel level) {
        double x = f_58858_.m_123341_() + 0.5;
        double y = f_58858_.m_123342_() + 0.5;
        double z = f_58858_.m_123343_() + 0.5;
        // Blast power is 2 + hydrogen / 25, capped at 10: 80 hydrogen gives 5.2.
        float power = Math.min(10f, 2f + hydrogen / 25f);
        // The hydrogen is consumed before the check below, so an open plant that already blew
        // loses it without a second blast.
        hydrogen = 0f;
        // An open plant only blows once.
        if (!containmentSealed && blastCount >= 1) return;
        if (!containmentSealed) blastCount = 1;
        broadcast(level, "reactor.goingnuclear.hydrogen_explosion", ChatFormatting.DARK_RED);
        // A sealed containment takes the blast and 2.5 bar; an open plant blasts 2 blocks higher,
        // spills 1500 and sets fuel damage to 100.
        if (containmentSealed) {
            containmentPressure += 2.5f;
            Blasts.hydrogenBlast(level, x, y, z, power, true, boxMin, boxMax);
        } else {
            Blasts.hydrogenBlast(level, x, y + 2.0, z, power, false, boxMin, boxMax);
            Contamination.spill(level, f_58858_, 1500);
            fuelDamage = 100f;
        }
    }

    private void updateContainment(ServerLevel level) {
        // Rescans every 200 ticks; the offset of 5 keeps it on a model step. A containment that
        // has just sealed starts at 0 bar.
        if (timer % 200 == 5) {
            Containment.Result r = Containment.scan(level, boxMin, boxMax);
            boolean was = containmentSealed;
            containmentSealed = r.sealed();
            containmentVolume = r.volume();
            if (containmentSealed && !was) {
                containmentPressure = 0f;
                Radiation.awardNear(level, f_58858_, 24, "containment");
            }
        }
        if (containmentSealed) {
            // A sealed containment leaks 0.02 bar per step; above 6 bar it fails if accidents are
            // enabled, unseals and spills 2500.
            containmentPressure = Math.max(0f, containmentPressure - 0.02f);
            if (containmentPressure > 6f && Config.ACCIDENTS_ENABLED.get()) {
                containmentSealed = false;
                containmentPressure = -1f;
                broadcast(level, "reactor.goingnuclear.containment_failure", ChatFormatting.DARK_RED);
                Contamination.spill(level, f_58858_, 2500);
                changed();
            }
        } else {
            containmentPressure = -1f;
        }
    }

    /** Channel glow level for the current flux, -1 when the core is dark. */
    private static int glowFor(boolean hasFuel, float flux) {
        // -1 without fuel or at 0.1 % flux or below; then 0 under 5 %, 1 under 25 %, 2 under 70 %,
        // 3 above.
        if (!hasFuel || flux <= 0.001f) return -1;
        return flux < 0.05f ? 0 : flux < 0.25f ? 1 : flux < 0.7f ? 2 : 3;
    }

    /** Realistic disaster mode: a steam blast, a ruined building and fallout. */
    private void realisticMeltdown(ServerLevel level, BlockPos pos) {
        // Converted to global coordinates through SableCompat before the blast, particles, ruin
        // and fallout are placed.
        Vec3 at = SableCompat.global(level, Vec3.m_82512_(pos));
        level.m_254849_(null, at.f_82479_, at.f_82480_, at.f_82481_, 4f, Level.ExplosionInteraction.BLOCK);
        level.m_8767_(ParticleTypes.f_123812_, at.f_82479_, at.f_82480_ + 1.0, at.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_123796_, at.f_82479_, at.f_82480_ + 1.0, at.f_82481_, 80, 2.5, 1.5, 2.5, 0.15);
        // The ruin centres on the middle of the box's floor.
        BlockPos core = new BlockPos((boxMin.m_123341_() + boxMax.m_123341_()) / 2, boxMin.m_123342_(),
                (boxMin.m_123343_() + boxMax.m_123343_()) / 2);
        Ruins.Devastation ruin = new Ruins.Devastation(level, core, boxMin, boxMax, 2, 6);
        ruin.landAt(BlockPos.m_274446_(at));
        ruin.step(0, 1);
        ruin.pit();
        ruin.scatter(8);
        // Releases 400 of fallout at the blast point.
        Fallout.get(level).release(BlockPos.m_274446_(at), 400.0);
    }

    private boolean insideBox(BlockPos n) {
        // Inclusive on all six sides, shell included.
        return n.m_123341_() >= boxMin.m_123341_() && n.m_123341_() <= boxMax.m_123341_()
                && n.m_123342_() >= boxMin.m_123342_() && n.m_123342_() <= boxMax.m_123342_()
                && n.m_123343_() >= boxMin.m_123343_() && n.m_123343_() <= boxMax.m_123343_();
    }

    /**
     * Hand heat to whatever sits outside each heat port.
     * @return the share of the core's heat the ports carried off, 0..1
     */
    private double heatPorts(ServerLevel level, double thermal) {
        // Returns 0 with no ports, without the NewAgeHeat compat, or with no real heat to move.
        if (lastHeatPorts.isEmpty() || !NewAgeHeat.available() || thermal <= 0.0001) return 0;
        // Each port stands for one turbine's share of the plant.
        double perPortShare = 1.0 / Config.TURBINES_PER_PLANT.get();
        double carried = 0;
        // Heat per second is the configured port heat scaled by thermal, capped at 1.
        float heatPerSecond = (float) (Config.HEAT_PORT_HEAT.get() * Math.min(1.0, thermal));
        for (BlockPos port : lastHeatPorts) {
            float want = heatPerSecond * DT;
            float given = 0f;
            BlockState ps = level.m_8055_(port);
            Direction front = ps.m_61138_(HeatPortBlock.FACING) ? ps.m_61143_(HeatPortBlock.FACING) : null;
            for (Direction d : Direction.values()) {
                // A port facing into the core gives on all sides, otherwise only out of its face.
                if (front != null && d != front && !insideBox(port.m_121945_(front))) continue;
                BlockPos n = port.m_121945_(d);
                // Only neighbours outside the box are offered heat, each up to what the port still
                // has to give.
                if (insideBox(n)) continue;
                given += NewAgeHeat.give(level.m_7702_(n), want - given, 0.8f);
                if (given >= want) break;
            }
            // Each port adds its share times how much of its wanted heat it placed.
            if (want > 0f) carried += perPortShare * Math.min(1.0, thermal) * (given / want);
        }
        // Normalised by thermal and capped at 1: two turbines, thermal 0.5, one port placing all
        // its heat gives 0.25, which is a 0.5 share.
        return Math.min(1.0, carried / thermal);
    }

    private void setCapHeat(ServerLevel level, int heat) {
        // Rewrites caps only when the level changes, and only caps whose state differs.
        if (heat == capHeat) return;
        capHeat = heat;
        for (BlockPos p : lastCaps) {
            BlockState s = level.m_8055_(p);
            if (s.m_60734_() instanceof RbmkCapBlock && s.m_61143_(RbmkCapBlock.HEAT) != heat) {
                level.m_7731_(p, s.m_61124_(RbmkCapBlock.HEAT, heat), 2);
            }
        }
    }

    /** Read the interior into a core layout: fuel, rod channels and graphite per cell, rods per column. */
    private static CoreLayout readLayout(ServerLevel lvl, int minX, int minY, int minZ, int maxX, int maxY, int maxZ,
            boolean graphite, List<BlockPos> rods) {
        // Interior dimensions exclude the shell; past 13 in x or z, or with no interior, the
        // reference layout is used, while height is not limited here.
        int w = maxX - minX - 1;
        int h = maxY - minY - 1;
        int d = maxZ - minZ - 1;
        if (w <= 0 || h <= 0 || d <= 0 || w > 13 || d > 13) return CoreLayout.reference();
        byte[] cells = new byte[w * h * d];
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int y = 0; y < h; y++) {
            for (int z = 0; z < d; z++) {
                for (int x = 0; x < w; x++) {
                    BlockState s = lvl.m_8055_(at.m_122178_(minX + 1 + x, minY + 1 + y, minZ + 1 + z));
                    Block b = s.m_60734_();
                    // 0 empty, 1 graphite, 2 fuel, 3 rod channel
                    byte c = 0;
                    if (b instanceof RbmkChannelBlock rc) {
                        c = rc.kind() == RbmkChannelBlock.Kind.FUEL ? (byte) 2 : (byte) 3;
                    } else if (b instanceof FuelChannelBlock) {
                        c = 2;
                    } else if (s.m_60713_(ModBlocks.GRAPHITE_MODERATOR.get())
                            || s.m_60713_(ModBlocks.RBMK_GRAPHITE.get())) {
                        c = 1;
                    }
                    // Cell index is x + z·w + y·w·d, layer by layer from the bottom.
                    cells[x + z * w + y * w * d] = c;
                }
            }
        }
        // Rod columns by x and z only, so rods on the top shell or channels inside both mark their
        // column; positions outside the interior are ignored.
        boolean[] rodColumn = new boolean[w * d];
        for (BlockPos r : rods) {
            int x = r.m_123341_() - minX - 1;
            int z = r.m_123343_() - minZ - 1;
            if (x >= 0 && z >= 0 && x < w && z < d) rodColumn[x + z * w] = true;
        }
        return CoreLayout.of(w, h, d, cells, rodColumn, graphite);
    }

    /** Whether a shell block belongs to the chosen design (RBMK or water). */
    private static boolean belongs(BlockState s, boolean rbmk) {
        // Parts specific to neither design belong to both.
        Block b = s.m_60734_();
        // Nozzles and consoles are carved out of the port and controller checks below, so they
        // count only as RBMK parts.
        boolean rbmkPart = b instanceof RbmkBlocks.Shield || b instanceof RbmkBlocks.Console
                || b instanceof RbmkBlocks.Nozzle || b instanceof RbmkCapBlock;
        boolean waterPart = s.m_60713_(ModBlocks.REACTOR_CASING.get())
                || s.m_60713_(ModBlocks.REACTOR_GLASS.get())
                || (b instanceof ReactorPortBlock && !(b instanceof RbmkBlocks.Nozzle))
                || (b instanceof ReactorControllerBlock && !(b instanceof RbmkBlocks.Console));
        return rbmk ? !waterPart : !rbmkPart;
    }

    /** Light the fuel channels; only blocks whose state differs are touched. */
    private void setChannelGlow(ServerLevel level, int glow) {
        // Skipped while the level is unchanged; otherwise only channels whose FUELED or GLOW state
        // differs are rewritten.
        if (glow == glowLevel) return;
        glowLevel = glow;
        boolean fueled = glow >= 0;
        int g = Math.max(0, glow);
        for (BlockPos ch : lastChannels) {
            BlockState s = level.m_8055_(ch);
            if (s.m_60734_() instanceof FuelChannelBlock
                    && (s.m_61143_(FuelChannelBlock.FUELED) != fueled || s.m_61143_(FuelChannelBlock.GLOW) != g)) {
                level.m_7731_(ch, s.m_61124_(FuelChannelBlock.FUELED, fueled).m_61124_(FuelChannelBlock.GLOW, g), 3);
            }
        }
    }

    /** Dose nearby players; protection gives a chance to shrug it off. */
    private void irradiate(ServerLevel lvl) {
        // Below 15 nothing happens; range is 5 + radiation / 4 blocks, so 40 reaches 15 blocks.
        if (radiation < 15f) return;
        double range = 5.0 + radiation / 4.0;
        AABB box = SableCompat.around(lvl, f_58858_, range);
        for (Player plr : lvl.m_45976_(Player.class, box)) {
            if (plr.m_7500_() || plr.m_5833_()) continue;
            // Players roll against RadiationHandler.protection, so a value of 1 shields fully and
            // 0 not at all.
            if (plr.m_217043_().m_188501_() < RadiationHandler.protection(plr)) continue;
            plr.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0));
            // Stronger effects are added at 30 and at 60, with the second effect's amplifier
            // raised at 60.
            if (radiation >= 30f) plr.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, radiation >= 60f ? 1 : 0));
            if (radiation >= 60f) plr.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 100, 0));
        }
    }

    // ---- meltdown ----
    private void meltdown(ServerLevel lvl) {
        // With meltdowns disabled the core is held at 1400 C with fuel damage capped at 60,
        // scrammed only if the agent is on.
        if (!Config.MELTDOWN_ENABLED.get()) {
            // Meltdowns off: hold the core just below the damage line.
            if (argusOn()) {
                scram = true;
                insertion = 100;
            }
            temperature = 1400f;
            fuelDamage = Math.min(fuelDamage, 60f);
            changed();
            return;
        }
        BlockPos pos = f_58858_;
        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_() + 0.5;
        double z = pos.m_123343_() + 0.5;
        Radiation.awardNear(lvl, pos, 48, "meltdown");
        broadcast(lvl, "reactor.goingnuclear.meltdown", ChatFormatting.DARK_RED);
        // A sealed plant gets a small blast and corium one block above the floor at the box
        // centre; otherwise realistic mode or ReactorExplosion runs.
        if (containmentSealed) {
            // Contained: a small blast and corium on the vessel floor.
            lvl.m_254849_(null, x, y, z, 4f, Level.ExplosionInteraction.BLOCK);
            BlockPos floor = new BlockPos((boxMin.m_123341_() + boxMax.m_123341_()) / 2, boxMin.m_123342_() + 1,
                    (boxMin.m_123343_() + boxMax.m_123343_()) / 2);
            lvl.m_7731_(floor, ModBlocks.CORIUM.get().m_49966_().m_61124_(CoriumBlock.AGE, 0), 3);
        } else if (Config.DISASTER_MODE.get() == Config.DisasterMode.REALISTIC) {
            realisticMeltdown(lvl, pos);
            blastCount = 2;
        } else {
            // A cascade needs the config switch, an active excursion and flux of at least
            // CASCADE_FLUX.
            boolean cascade = Config.RESONANCE_CASCADE.get() && excursion && flux >= CASCADE_FLUX;
            if (cascade) broadcast(lvl, "reactor.goingnuclear.resonance_cascade", ChatFormatting.LIGHT_PURPLE);
            // Tells the explosion whether an earlier blast already opened the plant.
            ReactorExplosion.start(lvl, pos, boxMin, boxMax, blastCount >= 1, cascade);
            blastCount = 2;
        }
        // An open plant spills 4000 and leaves a lingering cloud of radius 10 lasting 1800 ticks;
        // a sealed one spills 500.
        if (!containmentSealed) {
            Contamination.spill(lvl, pos, 4000);
            Vec3 at = SableCompat.global(lvl, Vec3.m_82512_(pos));
            AreaEffectCloud cloud = new AreaEffectCloud(lvl, at.f_82479_, at.f_82480_, at.f_82481_);
            cloud.m_19712_(10f);
            cloud.m_19734_(1800);
            cloud.m_19738_(-0.0055555557f);
            cloud.m_19716_(new MobEffectInstance(MobEffects.f_19615_, 200, 1));
            cloud.m_19716_(new MobEffectInstance(MobEffects.f_19614_, 200, 1));
            lvl.m_7967_(cloud);
        } else {
            Contamination.spill(lvl, pos, 500);
        }
        // The wreck resets: cold, dark, dose at 100, plant dropped, disassembled, water cleared
        // and ports unlinked; the next scan may reassemble it.
        temperature = AMBIENT;
        flux = 1e-10f;
        radiation = 100f;
        fuelDamage = 100f;
        meltdownTicks = 600;
        plant = null;
        physics = null;
        assembled = false;
        Radiation.unregister(this);
        clearWaterBlocks(lvl);
        interiorAir = List.of();
        for (BlockPos p : lastPorts) {
            if (lvl.m_7702_(p) instanceof ReactorPortBlockEntity port) port.setController(null);
        }
        lastPorts = List.of();
        changed();
    }

    // ---- assembly scan ----

    private void scan(ServerLevel lvl) {
        // Breadth-first flood fill from the controller across the six neighbours of each
        // ReactorPart, tracking the bounding box and counting controllers.
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> seen = new HashSet<>();
        Set<Long> columns;
        int controllers = 0;
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        queue.add(f_58858_);
        seen.add(f_58858_);
        // Flood fill through connected reactor parts to find the bounding box.
        while (!queue.isEmpty() && seen.size() <= MAX_PARTS) {
            BlockPos cur = queue.poll();
            if (lvl.m_8055_(cur).m_60734_() instanceof ReactorControllerBlock) controllers++;
            minX = Math.min(minX, cur.m_123341_()); maxX = Math.max(maxX, cur.m_123341_());
            minY = Math.min(minY, cur.m_123342_()); maxY = Math.max(maxY, cur.m_123342_());
            minZ = Math.min(minZ, cur.m_123343_()); maxZ = Math.max(maxZ, cur.m_123343_());
            for (Direction d : Direction.values()) {
                BlockPos n = cur.m_121945_(d);
                if (seen.contains(n)) continue;
                if (lvl.m_8055_(n).m_60734_() instanceof ReactorPart) {
                    seen.add(n);
                    queue.add(n);
                }
            }
        }
        String bad = null;
        String arg = "";
        List<BlockPos> chs = new ArrayList<>();
        List<BlockPos> ports = new ArrayList<>();
        List<BlockPos> air = new ArrayList<>();
        List<BlockPos> drives = new ArrayList<>();
        List<BlockPos> rodChannels = new ArrayList<>();
        List<BlockPos> caps = new ArrayList<>();
        List<BlockPos> heatPorts = new ArrayList<>();
        boolean rbmkCore = false, waterCore = false;
        // The controller block's type picks the design: a console means RBMK.
        boolean console = lvl.m_8055_(f_58858_).m_60734_()
                instanceof RbmkBlocks.Console;
        BlockPos foreign = null;
        int rods = 0, outs = 0, ins = 0, fuelPorts = 0, graphiteCount = 0, valveCount = 0;
        // Box size per axis in blocks, shell included.
        int sx = maxX - minX + 1;
        int sy = maxY - minY + 1;
        int sz = maxZ - minZ + 1;

        // Checked in order: size of the fill, exactly one controller, then each axis within
        // MIN_SIZE..MAX_SIZE; the first failure is reported.
        if (seen.size() > MAX_PARTS) bad = "too_big";
        else if (controllers != 1) bad = "multiple_controllers";
        else if (Math.min(sx, Math.min(sy, sz)) < MIN_SIZE || Math.max(sx, Math.max(sy, sz)) > MAX_SIZE) {
            bad = "bad_size";
            arg = sx + " x " + sy + " x " + sz;
        }

        // Walk the whole box: the shell must be closed, the interior holds the core.
        for (int y = minY; bad == null && y <= maxY; y++) {
            for (int x = minX; bad == null && x <= maxX; x++) {
                for (int z = minZ; bad == null && z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState s = lvl.m_8055_(pos);
                    Block b = s.m_60734_();
                    // Boundary count: 1 on a face, 2 on an edge, 3 on a corner.
                    int onBoundary = (x == minX || x == maxX ? 1 : 0)
                            + (y == minY || y == maxY ? 1 : 0)
                            + (z == minZ || z == maxZ ? 1 : 0);
                    String at = pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_();
                    if (onBoundary > 0) {
                        if (!(b instanceof ReactorPart)) {
                            bad = "shell_hole";
                            arg = at;
                            break;
                        }
                        // Edges and corners must be exactly the design's shell block: shield for
                        // RBMK, casing for water.
                        if (onBoundary >= 2 && !s.m_60713_(console
                                ? ModBlocks.RBMK_SHIELD.get()
                                : ModBlocks.REACTOR_CASING.get())) {
                            // Edges and corners must be plain shell blocks.
                            bad = console ? "rbmk_edge" : "bad_edge";
                            arg = at;
                            break;
                        }
                        // The first out-of-design part is only noted here and reported after the
                        // walk.
                        if (foreign == null && !belongs(s, console)) foreign = pos;
                        // Core blocks set into the shell are fatal at once.
                        if (b instanceof FuelChannelBlock
                                || b instanceof RbmkChannelBlock
                                || s.m_60713_(ModBlocks.GRAPHITE_MODERATOR.get())
                                || s.m_60713_(ModBlocks.RBMK_GRAPHITE.get())) {
                            bad = "core_in_shell";
                            arg = at;
                            break;
                        }
                        if (b instanceof HeatPortBlock) heatPorts.add(pos);
                        else if (b instanceof RbmkCapBlock) {
                            // Caps go on the top face only.
                            if (y != maxY) { bad = "cap_placement"; arg = at; break; }
                            caps.add(pos);
                        }
                        else if (b instanceof ControlRodDriveBlock) {
                            // Rod drives go on the top face only.
                            if (y != maxY) { bad = "rod_placement"; arg = at; break; }
                            drives.add(pos);
                        }
                        else if (b instanceof ReactorControllerBlock) {
                            // The controller sits in a side wall, off the edges.
                            if (onBoundary != 1 || y == minY || y == maxY) { bad = "controller_placement"; arg = at; break; }
                        }
                        else if (b instanceof ReactorPortBlock) {
                            ports.add(pos);
                            // Counts hot legs, cold legs, relief valves and fuel ports; other
                            // modes count nothing.
                            switch (s.m_61143_(ReactorPortBlock.MODE)) {
                                case HOT_LEG -> outs++;
                                case COLD_LEG -> ins++;
                                case RELIEF -> valveCount++;
                                case FUEL -> fuelPorts++;
                                default -> {}
                            }
                        }
                    } else if (s.m_60795_() || s.m_60819_().m_205070_(FluidTags.f_13131_)) {
                        // Empty interior space holds the vessel water.
                        air.add(pos);
                    } else if (s.m_60713_(ModBlocks.RBMK_GRAPHITE.get())) {
                        graphiteCount++;
                        if (foreign == null && !console) foreign = pos;
                    } else if (b instanceof RbmkChannelBlock rc) {
                        rbmkCore = true;
                        if (foreign == null && !console) foreign = pos;
                        graphiteCount++;
                        if (rc.kind() == RbmkChannelBlock.Kind.FUEL) chs.add(pos);
                        else rodChannels.add(pos);
                    } else if (b instanceof FuelChannelBlock) {
                        waterCore = true;
                        if (foreign == null && console) foreign = pos;
                        chs.add(pos);
                    } else if (b instanceof ControlRodDriveBlock) {
                        bad = "rod_placement";
                        arg = at;
                        break;
                    } else if (s.m_60713_(ModBlocks.GRAPHITE_MODERATOR.get())) {
                        graphiteCount++;
                        if (foreign == null && console) foreign = pos;
                    } else {
                        // Anything else in the cavity blocks the core.
                        bad = "interior_blocked";
                        arg = at;
                        break;
                    }
                }
            }
        }

        // One core design per plant.
        if (bad == null && rbmkCore && waterCore) bad = "mixed_core";
        if (bad == null && foreign != null) {
            bad = console ? "rbmk_foreign" : "bwr_foreign";
            arg = foreign.m_123341_() + ", " + foreign.m_123342_() + ", " + foreign.m_123343_();
        }
        // A console needs RBMK channels inside.
        if (bad == null && console && !rbmkCore) bad = "rbmk_no_channels";

        // From here the design follows the console alone.
        rbmkCore = console;
        // Every rod drive must sit over a rod column (RBMK rod channels, or
        // fuel channels in the water design), and every such column needs a drive.
        columns = new HashSet<>();
        for (BlockPos c : rbmkCore ? rodChannels : chs)
            columns.add(BlockPos.m_121882_(c.m_123341_(), 0, c.m_123343_()));
        int covered = 0;
        if (bad == null) {
            // Every drive must stand over a column; covered counts the drives that do.
            for (BlockPos d : drives) {
                if (!columns.contains(BlockPos.m_121882_(d.m_123341_(), 0, d.m_123343_()))) {
                    bad = rbmkCore ? "rod_without_channel" : "rod_without_fuel";
                    arg = d.m_123341_() + ", " + d.m_123342_() + ", " + d.m_123343_();
                    break;
                }
                covered++;
            }
        }
        // With fewer drives than columns, the first column without a drive is reported, at the
        // top-layer height.
        if (bad == null && !drives.isEmpty() && covered < columns.size()) {
            for (long col : columns) {
                BlockPos c = BlockPos.m_122022_(col);
                boolean has = false;
                for (BlockPos d : drives) {
                    has |= d.m_123341_() == c.m_123341_() && d.m_123343_() == c.m_123343_();
                }
                if (!has) {
                    bad = "not_enough_rods";
                    arg = c.m_123341_() + ", " + maxY + ", " + c.m_123343_();
                    break;
                }
            }
        }
        // Remaining requirements in order: fuel channel, rods, hot leg, cold leg, fuel port, RBMK
        // rod channels, and water space for a water design.
        rods = drives.size();
        if (bad == null) {
            if (chs.isEmpty()) bad = "no_channel";
            else if (rods == 0) bad = "no_rod";
            else if (outs == 0) bad = "no_hot_leg";
            else if (ins == 0) bad = "no_cold_leg";
            else if (fuelPorts == 0) bad = "no_fuel_port";
            else if (rbmkCore && rodChannels.isEmpty()) bad = "no_rod";
            else if (air.isEmpty() && !rbmkCore) bad = "no_water_space";
        }

        // Counts and channels update even on failure; drives, caps, heat ports and layout change
        // only on success.
        boolean wasAssembled = assembled;
        assembled = bad == null;
        rbmk = rbmkCore;
        problem = assembled ? "" : "reactor.goingnuclear.problem." + bad;
        problemArg = arg;
        channelCount = chs.size();
        rodCount = rods;
        rodColumns = covered;
        columnCount = columns.size();
        if (bad == null) {
            lastDrives = drives;
            pushedInsertion = -1; // re-push the rods to the new drives
        }
        graphite = graphiteCount;
        valves = valveCount;
        lastChannels = chs;
        if (bad == null) lastCaps = caps;
        lastHeatPorts = bad == null ? heatPorts : List.of();
        if (bad == null) layout = readLayout(lvl, minX, minY, minZ, maxX, maxY, maxZ,
                rbmkCore, rbmkCore ? rodChannels : drives);
        boxMin = new BlockPos(minX, minY, minZ);
        boxMax = new BlockPos(maxX, maxY, maxZ);
        // -2 matches no glow level, so every channel is rewritten against the new part list.
        glowLevel = -2;                     // force a refresh against the new parts
        setChannelGlow(lvl, assembled
                ? glowFor(fuel.getFluidAmount() > 0, flux) : -1);

        // Unlink ports that left the structure, link the current ones.
        for (BlockPos p : lastPorts) {
            if (!ports.contains(p)
                    && lvl.m_7702_(p) instanceof ReactorPortBlockEntity port) {
                port.setController(null);
            }
        }
        for (BlockPos p : ports) {
            if (lvl.m_7702_(p) instanceof ReactorPortBlockEntity port) {
                port.setController(f_58858_);
            }
        }
        lastPorts = ports;

        if (assembled) {
            // Bottom-up order, so the water level fills from the floor.
            air.sort(Comparator.comparingInt(BlockPos::m_123342_)
                    .thenComparingInt(BlockPos::m_123341_)
                    .thenComparingInt(BlockPos::m_123343_));
            interiorAir = air;
            // RBMK capacity is 1000 mB per fuel channel with a 4000 floor; water capacity is 1000
            // mB per interior air cell with a 1000 floor. Example: 23 air cells give 23000 mB.
            vesselCapacity = rbmk
                    ? Math.max(4000, chs.size() * 1000) : Math.max(1000, air.size() * 1000);
            // A shrunken vessel drops the water that no longer fits.
            if (vesselCoolant > vesselCapacity) vesselCoolant = vesselCapacity;
        } else {
            clearWaterBlocks(lvl);
            interiorAir = List.of();
        }
        // Awards are granted only on the scan that first assembles the plant.
        if (assembled && !wasAssembled) {
            Radiation.awardNear(lvl, f_58858_, 24,
                    "assemble_reactor");
        }
        if (assembled && !wasAssembled && rbmk) {
            Radiation.awardNear(lvl, f_58858_, 24,
                    "rbmk");
        }
        // Sync only on a change of assembly, so steady rescans do not resend the block.
        if (wasAssembled != assembled) changed();
    }

    // ---- rods: drives follow the insertion ----

    /** Send the rod position to the drives when it or the scram state changed. */
    private void pushRods(ServerLevel lvl) {
        // With the detailed plant, show where the rods actually are.
        int shown = insertion;
        // In realistic mode with the detailed plant, drives show where the regulating rods
        // actually are, not the request.
        if (plant != null && Config.PHYSICS_MODE.get() == Config.PhysicsMode.REALISTIC
                && Config.USE_NEW_MODEL.get()) shown = (int) Math.round(
                plant.core.rodRegulating() * 100);
        // Drives are sent the rods only when the shown position or the scram state changed.
        if (shown == pushedInsertion && scram == pushedScram) return;
        pushedInsertion = shown;
        pushedScram = scram;
        for (BlockPos p : lastDrives) {
            if (lvl.m_7702_(p) instanceof ControlRodDriveBlockEntity drive) {
                drive.drive(shown, scram, rbmk);
            }
        }
    }

    /** Rod coverage: the share of rod columns with a drive, scaled by 4/3. */
    private float rodRatio(int chs) {
        // Full coverage gives 4/3; no rods gives 0. Example: 3 of 4 columns give 1.0.
        return rodCount <= 0 ? 0f
                : 1.3333334f * Math.min(1f, rodColumns / (float) Math.max(1, columnCount));
    }

    /** The coolant level rises from the bottom of the interior grid. */
    private void updateWaterBlocks(ServerLevel lvl) {
        // A target number of cells fills from the bottom, at least 1 while any water is left: half
        // full in 40 cells targets 20.
        if (interiorAir.isEmpty()) return;
        float frac = vesselCoolant / (float) Math.max(1, vesselCapacity);
        int tgt = vesselCoolant > 0 ? Math.max(1, Math.round(frac * interiorAir.size())) : 0;
        // At most 24 block changes per call, so a large vessel fills or drains over several calls.
        int budget = 24;
        for (int i = 0; i < interiorAir.size() && budget > 0; i++) {
            BlockPos p = interiorAir.get(i);
            BlockState s = lvl.m_8055_(p);
            boolean isWater = s.m_60713_(Blocks.f_49990_);
            if (i < tgt && s.m_60795_()) {
                lvl.m_7731_(p, Blocks.f_49990_.m_49966_(), 2);
                budget--;
            } else if (i >= tgt && isWater) {
                lvl.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
                budget--;
            }
        }
        // Above 250 C the lowest filled cells get three particle bursts at random.
        if (temperature > 250f && tgt > 0) {
            for (int k = 0; k < 3; k++) {
                BlockPos p = interiorAir.get(lvl.f_46441_.m_188503_(Math.min(tgt, interiorAir.size())));
                lvl.m_8767_(ParticleTypes.f_123774_,
                        p.m_123341_() + 0.5, p.m_123342_() + 0.3, p.m_123343_() + 0.5, 2, 0.2, 0.1, 0.2, 0.0);
            }
        }
    }

    private void clearWaterBlocks(ServerLevel level) {
        // Only cells still holding that block are reset; other blocks are left alone.
        for (BlockPos p : interiorAir) {
            if (level.m_8055_(p).m_60713_(Blocks.f_49990_)) {
                level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
            }
        }
    }

    /** MOX lowers the delayed-neutron fraction. */
    private float beta() { return BETA * (1f - 0.39999998f * mox); }
    public float mox() { return mox; }

    // ---- external api ----
    public void onFuelAdded(int added, float addedEnrichment) { onFuelAdded(added, addedEnrichment, 0f); }

    /**
     * Called with fuel already in the tank: before = total - added. 1000 mB at 3 plus 500 at 5
     * gives 5500 / 1500, about 3.67, and poison dilutes to two thirds.
     */
    public void onFuelAdded(int added, float addedEnrichment, float addedMox) {
        int total = fuel.getFluidAmount();
        int before = Math.max(0, total - added);
        enrichment = total <= 0 ? 0f : (enrichment * before + addedEnrichment * added) / total;
        mox = total <= 0 ? 0f : (mox * before + addedMox * added) / total;
        if (addedMox > 0f && f_58857_ instanceof ServerLevel sl)
            Radiation.awardNear(sl, f_58858_, 24,
                    "mox");
        poison *= before / (float) Math.max(1, total); // fresh fuel dilutes the poison
    }

    /**
     * Marks the block entity and sends the block to clients.
     */
    private void changed() { m_6596_(); syncToClient(); }
    /**
     * Sends the same state as old and new with flag 2 so clients refresh the block entity.
     */
    private void syncToClient() { if (this.f_58857_ != null) this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 2); }

    // ---- persistence ----
    @Override
    protected void write(CompoundTag tag, boolean clientPacket) {
        // Client packets leave out the simple core, the plant and the agent's learned state, and
        // carry only the agent's display values instead.
        super.write(tag, clientPacket);
        tag.m_128379_("Assembled", assembled);
        tag.m_128359_("Problem", problem);
        tag.m_128359_("ProblemArg", problemArg);
        tag.m_128405_("Channels", channelCount);
        tag.m_128405_("Rods", rodCount);
        tag.m_128405_("RodColumns", rodColumns);
        tag.m_128405_("Columns", columnCount);
        tag.m_128405_("Graphite", graphite);
        tag.m_128405_("Valves", valves);
        tag.m_128405_("Vessel", vesselCoolant);
        tag.m_128405_("VesselCap", vesselCapacity);
        tag.m_128350_("Flux", flux);
        tag.m_128347_("MeterRate", logRate);
        if (!clientPacket) {
            ListTag list = new ListTag();
            for (double d : simpleCore.save()) list.add(DoubleTag.m_128500_(d));
            tag.m_128365_("SimpleCore", list);
        }
        tag.m_128405_("DataVersion", DATA_VERSION);
        // The full plant state is saved so a reload resumes it rather than rebuilding from block
        // fields.
        if (plant != null && !clientPacket) {
            // Full model state so a reload resumes the plant.
            ListTag list = new ListTag();
            for (double d : plant.save()) list.add(DoubleTag.m_128500_(d));
            tag.m_128365_("Plant", list);
        }
        tag.m_128347_("PhysOperating", physHistory.operatingSeconds);
        tag.m_128347_("PhysSince", physHistory.sinceShutdown);
        tag.m_128347_("PhysP0", physHistory.p0);
        tag.m_128379_("PhysRunning", physHistory.running);
        tag.m_128350_("K", kEff);
        tag.m_128350_("Iodine", iodine);
        tag.m_128350_("Xenon", xenon);
        tag.m_128350_("Enrichment", enrichment);
        tag.m_128350_("Mox", mox);
        tag.m_128379_("Rbmk", rbmk);
        tag.m_128379_("Excursion", excursion);
        tag.m_128350_("Poison", poison);
        tag.m_128350_("Temp", temperature);
        tag.m_128350_("Decay", decayHeat);
        tag.m_128350_("Pressure", pressure);
        tag.m_128350_("Flow", flowRate);
        tag.m_128405_("Insertion", insertion);
        tag.m_128379_("Scram", scram);
        tag.m_128379_("ValveOpen", valveOpen);
        tag.m_128379_("Pump", pumpOn);
        tag.m_128379_("ManualValve", manualValve);
        tag.m_128350_("Hydrogen", hydrogen);
        tag.m_128405_("Blasts", blastCount);
        tag.m_128350_("FuelDamage", fuelDamage);
        tag.m_128379_("Sealed", containmentSealed);
        tag.m_128350_("ContainmentPressure", containmentPressure);
        tag.m_128405_("ContainmentVolume", containmentVolume);
        tag.m_128350_("Radiation", radiation);
        tag.m_128379_("HadSteam", criticalAwarded);
        tag.m_128350_("FuelBurn", fuelBurn);
        tag.m_128405_("ArgusMode", argusMode);
        tag.m_128379_("ArgusQuiet", argusQuiet);
        tag.m_128347_("ArgusSens", safety.sensitivity());
        if (clientPacket) {
            // The client only needs the agent's display values.
            tag.m_128350_("ArgusWorry", (float) safety.worry());
            float[] o = safety.outlook();
            tag.m_128350_("ArgusShort", o[0]);
            tag.m_128350_("ArgusLong", o[1]);
            tag.m_128350_("ArgusDry", o[2]);
        } else {
            // The agent's learned state persists with the world.
            safety.brain().save(tag);
        }
        tag.m_128405_("MeltdownTicks", meltdownTicks);
        tag.m_128356_("BoxMin", boxMin.m_121878_());
        tag.m_128356_("BoxMax", boxMax.m_121878_());
        tag.m_128365_("Cold", saveTank(coldBuffer));
        tag.m_128365_("Out", saveTank(outBuffer));
        tag.m_128365_("Fuel", saveTank(fuel));
        tag.m_128365_("Waste", saveTank(waste));
        tag.m_128365_("Steam", saveTank(steam));
    }

    private static CompoundTag saveTank(FluidTank tank) {
        CompoundTag t = new CompoundTag();
        tank.writeToNBT(t);
        return t;
    }

    @Override
    protected void read(CompoundTag tag, boolean clientPacket) {
        super.read(tag, clientPacket);
        assembled = tag.m_128471_("Assembled");
        problem = tag.m_128461_("Problem");
        problemArg = tag.m_128461_("ProblemArg");
        channelCount = tag.m_128451_("Channels");
        rodCount = tag.m_128451_("Rods");
        // Older tags without the column counts default to 1 column with 1 covered.
        rodColumns = tag.m_128441_("RodColumns") ? tag.m_128451_("RodColumns") : 1;
        columnCount = tag.m_128441_("Columns") ? tag.m_128451_("Columns") : 1;
        graphite = tag.m_128451_("Graphite");
        valves = tag.m_128451_("Valves");
        vesselCoolant = tag.m_128451_("Vessel");
        // Vessel capacity never loads below 1000.
        vesselCapacity = Math.max(1000, tag.m_128451_("VesselCap"));
        flux = tag.m_128441_("Flux") ? tag.m_128457_("Flux") : 1e-10f;
        logRate = tag.m_128459_("MeterRate");
        prevFlux = flux; // no phantom rate at the first frame after a reload
        if (!clientPacket) {
            ListTag list = tag.m_128437_("SimpleCore", 6);
            double[] data = new double[list.size()];
            for (int i = 0; i < data.length; i++) data[i] = list.m_128772_(i);
            // If the saved simple core cannot be loaded and the reactor was running, the simple
            // core restarts at the saved flux.
            if (!simpleCore.load(data) && flux > 0.01f) simpleCore.startAt(flux);
        }
        if (!clientPacket) {
            // Rebuilt from the saved state below, or lazily on the next step.
            plant = null;
            physics = null;
        }
        // Only when a list tag exists; its double entries rebuild the plant through plant() and
        // load it.
        if (!clientPacket && tag.m_128425_("Plant", 9)) {
            ListTag list = tag.m_128437_("Plant", 6);
            double[] data = new double[list.size()];
            for (int i = 0; i < data.length; i++) data[i] = list.m_128772_(i);
            plant().load(data);
        }
        physHistory.operatingSeconds = tag.m_128459_("PhysOperating");
        physHistory.sinceShutdown = tag.m_128459_("PhysSince");
        physHistory.p0 = tag.m_128459_("PhysP0");
        physHistory.running = tag.m_128471_("PhysRunning");
        kEff = tag.m_128457_("K");
        iodine = tag.m_128457_("Iodine");
        xenon = tag.m_128457_("Xenon");
        enrichment = tag.m_128457_("Enrichment");
        mox = tag.m_128457_("Mox");
        rbmk = tag.m_128471_("Rbmk");
        excursion = tag.m_128471_("Excursion");
        poison = tag.m_128457_("Poison");
        temperature = tag.m_128441_("Temp") ? tag.m_128457_("Temp") : AMBIENT;
        decayHeat = tag.m_128457_("Decay");
        pressure = tag.m_128441_("Pressure") ? tag.m_128457_("Pressure") : 1f;
        flowRate = tag.m_128457_("Flow");
        insertion = tag.m_128441_("Insertion") ? tag.m_128451_("Insertion") : 100;
        scram = tag.m_128471_("Scram");
        valveOpen = tag.m_128471_("ValveOpen");
        // A tag without a pump entry loads with the pump on.
        pumpOn = !tag.m_128441_("Pump") || tag.m_128471_("Pump");
        manualValve = tag.m_128471_("ManualValve");
        hydrogen = tag.m_128457_("Hydrogen");
        blastCount = tag.m_128451_("Blasts");
        fuelDamage = tag.m_128457_("FuelDamage");
        containmentSealed = tag.m_128471_("Sealed");
        // Missing containment pressure means not sealed, -1.
        containmentPressure = tag.m_128441_("ContainmentPressure") ? tag.m_128457_("ContainmentPressure") : -1f;
        containmentVolume = tag.m_128451_("ContainmentVolume");
        radiation = tag.m_128457_("Radiation");
        criticalAwarded = tag.m_128471_("HadSteam");
        fuelBurn = tag.m_128457_("FuelBurn");
        argusMode = tag.m_128451_("ArgusMode");
        argusQuiet = tag.m_128471_("ArgusQuiet");
        safety.setSensitivity(tag.m_128441_("ArgusSens") ? tag.m_128459_("ArgusSens") : 1.0);
        if (clientPacket) {
            clientWorry = tag.m_128457_("ArgusWorry");
            clientOutlook = new float[] { tag.m_128457_("ArgusShort"),
                    tag.m_128457_("ArgusLong"), tag.m_128457_("ArgusDry") };
        } else {
            safety.brain().load(tag);
        }
        meltdownTicks = tag.m_128451_("MeltdownTicks");
        boxMin = BlockPos.m_122022_(tag.m_128454_("BoxMin"));
        boxMax = BlockPos.m_122022_(tag.m_128454_("BoxMax"));
        coldBuffer.readFromNBT(tag.m_128469_("Cold"));
        outBuffer.readFromNBT(tag.m_128469_("Out"));
        // The outlet buffer is emptied if it loads with anything but steam.
        if (!outBuffer.isEmpty() && outBuffer.getFluid().getFluid() != ModFluids.STEAM.get())
            outBuffer.setFluid(FluidStack.EMPTY); // only steam belongs in the outlet buffer
        fuel.readFromNBT(tag.m_128469_("Fuel"));
        waste.readFromNBT(tag.m_128469_("Waste"));
        steam.readFromNBT(tag.m_128469_("Steam"));
        // The client refreshes its visual effects from the new state.
        if (f_58857_ != null && f_58857_.f_46443_)
            ReactorEffects.update(f_58858_, assembled, temperature, flux, scram, rbmk);
    }

    // ---- goggle readout ----
    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        // Unassembled controllers show only the failure, with its argument such as a position or
        // box size.
        tooltip.add(Component.m_237113_("    ").m_7220_(Component.m_237115_("block.goingnuclear.reactor_controller")));
        if (!assembled) {
            tooltip.add(indent(Component.m_237115_("reactor.goingnuclear.not_assembled").m_130940_(ChatFormatting.RED)));
            if (!problem.isEmpty()) tooltip.add(indent(Component.m_237110_(problem, problemArg).m_130940_(ChatFormatting.GRAY)));
            return true;
        }
        ReactorState st = getState();
        tooltip.add(line("reactor.goingnuclear.state", Component.m_237115_(st.langKey()).getString(),
                st.severity() == 2 ? ChatFormatting.RED : st.severity() == 1 ? ChatFormatting.GOLD : ChatFormatting.AQUA));
        if (scram) tooltip.add(indent(Component.m_237115_("reactor.goingnuclear.scrammed").m_130940_(ChatFormatting.RED)));
        // k is gold above 1.002, green near 1, grey below.
        tooltip.add(line("reactor.goingnuclear.k_eff", String.format("%.4f", kEff),
                kEff > 1.002f ? ChatFormatting.GOLD : kEff > 0.998f ? ChatFormatting.GREEN : ChatFormatting.GRAY));
        // Flux scaled by 2.9e13 is shown in n/cm²s.
        tooltip.add(line("reactor.goingnuclear.flux", String.format("%.2e n/cm\u00b2s", flux * 2.9e13), ChatFormatting.YELLOW));
        tooltip.add(line("reactor.goingnuclear.temperature", String.format("%.0f C", temperature),
                temperature > 1100f ? ChatFormatting.RED : temperature > 600f ? ChatFormatting.GOLD : ChatFormatting.GREEN));
        // Pressure is red above 180 bar and gold above 165 bar.
        tooltip.add(line("reactor.goingnuclear.pressure", String.format("%.0f bar", pressure),
                pressure > VALVE_OPEN_PRESSURE + 5 ? ChatFormatting.RED : pressure > VALVE_OPEN_PRESSURE - 10 ? ChatFormatting.GOLD : ChatFormatting.GREEN));
        tooltip.add(line("reactor.goingnuclear.power", String.format("%.1f", power()), ChatFormatting.YELLOW));
        tooltip.add(line("reactor.goingnuclear.decay", String.format("%.1f", decayHeat), ChatFormatting.GOLD));
        tooltip.add(line("reactor.goingnuclear.xenon", String.format("%.0f %%", xenon / XENON_EQUILIBRIUM * 100),
                xenon / XENON_EQUILIBRIUM > 1.5f ? ChatFormatting.RED : ChatFormatting.GRAY));
        tooltip.add(line("reactor.goingnuclear.radiation", String.format("%.0f %%", radiation),
                radiation > 60 ? ChatFormatting.RED : radiation > 30 ? ChatFormatting.GOLD : ChatFormatting.GREEN));
        tooltip.add(line("reactor.goingnuclear.rods", insertion + " %", ChatFormatting.AQUA));
        if (argusOn()) {
            double w = shownWorry();
            // Worry under 0.4 is calm, under 0.7 watching, else worried.
            String mood = w < 0.4 ? "reactor.goingnuclear.ai.calm"
                    : w < 0.7 ? "reactor.goingnuclear.ai.watching" : "reactor.goingnuclear.ai.worried";
            tooltip.add(line("reactor.goingnuclear.ai", Component.m_237115_(mood).getString()
                            + String.format(" (%.0f %%)", w * 100),
                    w < 0.4 ? ChatFormatting.GREEN : w < 0.7 ? ChatFormatting.GOLD : ChatFormatting.RED));
            // The agent's outlook values, as percentages.
            float[] o = shownOutlook();
            tooltip.add(indent(Component.m_237110_("reactor.goingnuclear.ai.outlook",
                    Math.round(o[0] * 100), Math.round(o[1] * 100), Math.round(o[2] * 100))
                    .m_130940_(ChatFormatting.GRAY)));
        } else {
            tooltip.add(line("reactor.goingnuclear.ai", Component.m_237115_(
                    "reactor.goingnuclear.ai.off").getString(), ChatFormatting.GRAY));
        }
        tooltip.add(line("reactor.goingnuclear.pump", Component.m_237115_(pumpOn ? "reactor.goingnuclear.running" : "reactor.goingnuclear.stopped").getString()
                + String.format(" (%.0f %%)", flowRate / 4f), pumpOn ? ChatFormatting.GREEN : ChatFormatting.RED));
        if (valves > 0) tooltip.add(line("reactor.goingnuclear.relief", Component.m_237115_(valveOpen ? "reactor.goingnuclear.open" : "reactor.goingnuclear.closed").getString(),
                valveOpen ? ChatFormatting.GOLD : ChatFormatting.GRAY));
        if (rbmk) {
            tooltip.add(line("reactor.goingnuclear.design", "RBMK", ChatFormatting.AQUA));
        }
        tooltip.add(line("reactor.goingnuclear.fuel", fuel.getFluidAmount() + " mB (" + String.format("%.2f", enrichment) + " %)", ChatFormatting.GREEN));
        if (mox >= 0.005f) {
            tooltip.add(line("reactor.goingnuclear.mox", String.format("%.0f %%", mox * 100), ChatFormatting.GOLD));
        }
        tooltip.add(line("reactor.goingnuclear.coolant", vesselCoolant + " / " + vesselCapacity + " mB", ChatFormatting.BLUE));
        tooltip.add(line("reactor.goingnuclear.containment",
                containmentSealed ? String.format("%.1f bar", containmentPressure) : Component.m_237115_("reactor.goingnuclear.no_containment").getString(),
                containmentSealed ? ChatFormatting.GREEN : ChatFormatting.DARK_RED));
        if (hydrogen > 5) tooltip.add(line("reactor.goingnuclear.hydrogen", String.format("%.0f", hydrogen), ChatFormatting.RED));
        // A plant with no relief valves shows a standing warning.
        if (valves == 0)
            tooltip.add(indent(Component.m_237115_("reactor.goingnuclear.no_valve_warning").m_130940_(ChatFormatting.DARK_RED)));
        return true;
    }

    /**
     * Indents a line to sit under the header.
     */
    private static Component indent(Component c) { return Component.m_237113_("     ").m_7220_(c); }
    /**
     * A grey label, a colon and a coloured value, indented.
     */
    private static Component line(String key, String val, ChatFormatting color) {
        return indent(Component.m_237115_(key).m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(": ")).m_7220_(Component.m_237113_(val).m_130940_(color)));
    }
}

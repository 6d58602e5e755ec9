/*
 * Declares the mod's settings as one Forge config specification and exposes each setting as a
 * typed handle in a public static field. A single static initializer walks a shared builder
 * through five sections: reactor, steam, radiation, worldgen and display. Each define call adds an
 * entry with its default, range and in-file text, and returns the handle that is stored in the
 * matching field. The section pushes and pops must pair up in order, and build runs last so that
 * everything ends up in SPEC. Three nested enums give the accepted choices of the three enum
 * settings.
 */
package com.example.goingnuclear;

import net.minecraftforge.common.ForgeConfigSpec;

public class Config {

    /**
     * Shared by every define in the static block. Java runs static initializers in textual order,
     * so this line must stay above the block, or the block would find the builder still null.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /** How an unprotected reactor ends when it melts down. */
    public enum DisasterMode { ARCADE, REALISTIC }

    /** How the reactor power physics behave. */
    public enum PhysicsMode { SIMPLE, REALISTIC }

    /**
     * The handle fields are blank finals, and the static block must assign each of them exactly
     * once. A new setting therefore needs both a field here and a define call below.
     */
    public static final net.minecraftforge.common.ForgeConfigSpec.BooleanValue MELTDOWN_ENABLED;
    /**
     * An enum setting stores the constant's name in the file and accepts only the constants of
     * DisasterMode.
     */
    public static final net.minecraftforge.common.ForgeConfigSpec.EnumValue<DisasterMode> DISASTER_MODE;
    public static final net.minecraftforge.common.ForgeConfigSpec.BooleanValue RESONANCE_CASCADE;
    /**
     * Its define keeps it within -64 to 320, with a default of -32.
     */
    public static final net.minecraftforge.common.ForgeConfigSpec.IntValue REPOSITORY_MAX_Y;
    public static final net.minecraftforge.common.ForgeConfigSpec.BooleanValue PERIOD_TRIP;
    public static final net.minecraftforge.common.ForgeConfigSpec.BooleanValue AUTO_SCRAM;
    /**
     * At the default of 12000 ticks and Minecraft's 20 ticks per second, one bucket lasts 600
     * seconds, ten minutes, per channel at full power.
     */
    public static final net.minecraftforge.common.ForgeConfigSpec.IntValue FUEL_LIFETIME_TICKS;

    /**
     * Read as a PhysicsMode constant. SIMPLE is the default set by its defineEnum below.
     */
    public static final net.minecraftforge.common.ForgeConfigSpec.EnumValue<PhysicsMode> PHYSICS_MODE;
    /** Use the new reactor model (sim package). */
    public static final net.minecraftforge.common.ForgeConfigSpec.BooleanValue USE_NEW_MODEL;
    /** Reactor protection system: two-out-of-four scram voting. */
    public static final net.minecraftforge.common.ForgeConfigSpec.BooleanValue USE_PROTECTION;
    /** Real seconds per game second for the new kinetics (xenon, decay heat). */
    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue TIME_COMPRESSION;
    /** Control rod movement per second, fraction of the stroke (scram: much faster). */
    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue ROD_SPEED;
    /** Stress units of one plant at 100% power (six turbines). */
    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue OUTPUT_BASE_SU;
    /** Multiplier for all turbine stress units. */
    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue OUTPUT_SCALE;
    /** Probability that the pressuriser relief valve jams in the open position. */
    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue STUCK_VALVE_CHANCE;
    /** Random plant incidents (coolant disturbance, spurious scram, relief valve chatter). */
    public static final net.minecraftforge.common.ForgeConfigSpec.BooleanValue RANDOM_INCIDENTS;
    /** Hydrogen explosions and containment failures. */
    public static final net.minecraftforge.common.ForgeConfigSpec.BooleanValue ACCIDENTS_ENABLED;
    /** Core temperature that triggers autoScram (degrees Celsius). */
    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue SCRAM_TEMPERATURE;
    /** Core temperature that melts the fuel (degrees Celsius). */
    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue MELTDOWN_TEMPERATURE;
    /** Most cold leg water per second in mB, modelling the feed from the cold leg into the vessel. */
    public static final net.minecraftforge.common.ForgeConfigSpec.IntValue FEED_WATER_PER_SECOND;
    /** Realistic physics: rods stop while the critical excursion gets too fast. */
    public static final net.minecraftforge.common.ForgeConfigSpec.BooleanValue ROD_WITHDRAWAL_BLOCK;
    /** Simple mode: seconds to cover two thirds of the way to the rod power. */
    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue SIMPLE_RESPONSE_SECONDS;


    /**
     * The steam side handles, all defined in the "steam" section. Their file keys come from the
     * define strings, not from these field names.
     */
    public static final net.minecraftforge.common.ForgeConfigSpec.IntValue GENERATOR_MAX_OUTPUT;
    public static final net.minecraftforge.common.ForgeConfigSpec.BooleanValue TURBINE_EXHAUST_STEAM;
    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue LOW_PRESSURE_POWER;
    public static final net.minecraftforge.common.ForgeConfigSpec.BooleanValue CONDENSATE_RETURN;
    public static final net.minecraftforge.common.ForgeConfigSpec.IntValue RADIATOR_BASE_STEAM;
    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue RADIATOR_STEAM_PER_RPM;
    public static final net.minecraftforge.common.ForgeConfigSpec.BooleanValue PASSIVE_CONDENSATION;
    public static final net.minecraftforge.common.ForgeConfigSpec.IntValue VENT_STEAM;
    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue STEAM_PER_WATER;
    /**
     * One time constant gives 1 - e^-1, about 63 percent. At the default 6 s the rotor is at about
     * 86 percent after 12 s, if it follows that curve.
     */
    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue TURBINE_INERTIA;
    public static final net.minecraftforge.common.ForgeConfigSpec.IntValue TURBINES_PER_PLANT;
    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue HEAT_PORT_HEAT;
    public static final net.minecraftforge.common.ForgeConfigSpec.IntValue FE_PER_STEAM;
    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue SU_PER_STEAM;
    public static final net.minecraftforge.common.ForgeConfigSpec.IntValue TURBINE_MAX_STEAM;
    /** Bar that a full steam side adds to the primary pressure. */
    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue STEAM_BACK_PRESSURE_BAR;
    /** Particles and sounds of boilers, vents and turbines. */
    public static final net.minecraftforge.common.ForgeConfigSpec.BooleanValue STEAM_EFFECTS;

    /**
     * Radiation handles, defined under the "radiation" section of the file.
     */
    public static final net.minecraftforge.common.ForgeConfigSpec.BooleanValue RADIATION_EFFECTS;
    /** Irradiation by raw and processed materials carried in the inventory. */
    public static final net.minecraftforge.common.ForgeConfigSpec.BooleanValue ITEM_RADIATION;
    /**
     * Defined with a range of 0 to 1e9, so 0 is a valid value.
     */
    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue DOSE_TIME_SCALE;
    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue DOSE_RECOVERY_MSV_PER_SECOND;
    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue DOSE_HALF_LIFE_SECONDS;
    /** Material thickness in cm equivalent that one block represents. */
    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue BLOCK_THICKNESS_CM;

    /**
     * Worldgen handles. This chance and the ore vein chance below are separate entries, each
     * between 0 and 1.
     */
    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue CAVERN_CHANCE_PER_CHUNK;

    /**
     * Ore settings. Each bound is checked only against its own range, never against its partner.
     */
    public static final net.minecraftforge.common.ForgeConfigSpec.BooleanValue ORE_ENABLED;
    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue ORE_CHANCE_PER_CHUNK;
    public static final net.minecraftforge.common.ForgeConfigSpec.IntValue ORE_MIN_VEIN_SIZE;
    public static final net.minecraftforge.common.ForgeConfigSpec.IntValue ORE_MAX_VEIN_SIZE;
    public static final net.minecraftforge.common.ForgeConfigSpec.IntValue ORE_MIN_Y;
    public static final net.minecraftforge.common.ForgeConfigSpec.IntValue ORE_MAX_Y;

    /** How the Control Desk shows the reactivity value; each player's own file in multiplayer. */
    public enum ReactivityReadout { SUR, K_EFF }

    /**
     * The one enum setting under the "display" section.
     */
    public static final net.minecraftforge.common.ForgeConfigSpec.EnumValue<ReactivityReadout> REACTIVITY_READOUT;
    /** Look on CurseForge for a newer version and show a notice. */
    public static final net.minecraftforge.common.ForgeConfigSpec.BooleanValue CHECK_UPDATES;
    /** A version the player chose to skip in the update notice. Empty: nothing skipped. */
    public static final net.minecraftforge.common.ForgeConfigSpec.ConfigValue<String> SKIPPED_UPDATE;

    /**
     * Package-private, so only classes in com.example.goingnuclear can reach the built spec, for
     * example to register it.
     */
    static final net.minecraftforge.common.ForgeConfigSpec SPEC;

    static {
        // push opens the "reactor" table. Every define until the matching pop lands under it,
        // giving keys such as reactor.meltdownEnabled.
        BUILDER.push("reactor");
        // A boolean default makes define return a BooleanValue, so the file accepts only true or
        // false for this key.
        MELTDOWN_ENABLED = BUILDER
                .comment("If false, an overheated reactor just shuts down instead of exploding.")
                .define("meltdownEnabled", true);
        // defineEnum with ARCADE as default. The multi-line comment becomes several lines of text
        // above the entry in the file.
        DISASTER_MODE = BUILDER
                .comment(
                        "How an unprotected reactor ends when it melts down.",
                        "ARCADE: the big kaboom. A two-stage blast leaves the building in ruins, throws the core out over the land, spreads fallout",
                        "        and can tear a resonance cascade.",
                        "REALISTIC: a core meltdown. A steam explosion wrecks about ten blocks around the core, the molten core (corium) melts",
                        "        its way down and the ground around is contaminated; no fallout cloud and no cascade.")
                .defineEnum("disasterMode", DisasterMode.ARCADE);
        // Also a boolean that defaults to true. Its in-file text ties the cascade to excursions
        // above 4x full power.
        RESONANCE_CASCADE = BUILDER
                .comment(
                        "If true, a reactor that melts down during a prompt critical power excursion above 4x full power tears a",
                        "resonance cascade: rifts open around the ruin for a few minutes (lightning, displaced blocks and creatures, gravity",
                        "anomalies) and leave scars of the other side behind. False: such a reactor only explodes.")
                .define("resonanceCascade", true);
        // Negative default, so the vault height check works in the deep range below zero.
        REPOSITORY_MAX_Y = BUILDER
                .comment("A deep geological repository vault only seals when it lies at or below this height (the deep rock).")
                .defineInRange("repositoryMaxY", -32, -64, 320);
        // Worked check of the text: with a 10 s period the power grows as e^(t/10), and it is
        // tenfold when t = 10 x ln 10, about 23 s.
        PERIOD_TRIP = BUILDER
                .comment(
                        "If true the protection system scrams the reactor when the reactor period gets shorter than 10 seconds",
                        "(the power rises tenfold in about 23 seconds). Pull the rods slowly: work out the critical position at the Physics Desk first.")
                .define("periodTrip", true);
        // The text names protectionSystem and periodTrip by their file keys. Renaming either key
        // means changing this text too.
        AUTO_SCRAM = BUILDER
                .comment(
                        "Argus, the safety AI: a small AI that watches the reactor and steps in. It reads the trends, not only the limits:",
                        "it starts the pump, opens the relief valve or drives rods in a little first, and scrams only when that is not enough",
                        "or a limit is about to be crossed. It hesitates for a moment before acting, like a person would.",
                        "protectionSystem and periodTrip choose what it listens to. False: no automatic action of any kind; only the SCRAM button,",
                        "a panel, a Redstone Link and redstone at the controller scram the reactor (with meltdownEnabled off it then only stops heating up).")
                .define("autoScram", true);
        // The range of 200 to 1,000,000 ticks spans from 10 seconds to about 13.9 hours at 20
        // ticks per second.
        FUEL_LIFETIME_TICKS = BUILDER
                .comment("How many ticks one bucket (1000 mB) of liquid uranium feeds one fuel channel at full power.")
                .defineInRange("fuelLifetimeTicks", 12000, 200, 1000000);

        // The text spans six lines; the indented lines continue the mode descriptions above them.
        PHYSICS_MODE = BUILDER
                .comment(
                        "How the reactor's power is made.",
                        "SIMPLE: the power follows the control rods (rods out = more power). The neutrons still obey point kinetics with",
                        "        six delayed groups: a start from the source level takes about two minutes, the period stays above 10 s",
                        "        at power, a scram drops the power at once and then on the 80 s period, and a light xenon swings the power.",
                        "REALISTIC: reactor physics with k-effective: work out the critical rod position at the Physics Desk and pull the",
                        "        rods slowly; a rod withdrawal block holds them when the power rises too fast.")
                .defineEnum("physicsMode", PhysicsMode.SIMPLE);
        // Defaults to true, so the new model runs unless the file says otherwise.
        USE_NEW_MODEL = BUILDER
                .comment("Use the new reactor model (sim package: dollars of reactivity, decay heat, xenon, boil-off). False runs the old model.")
                .define("useNewModel", true);
        // The key "protectionSystem" differs from the field name USE_PROTECTION. The file and the
        // AUTO_SCRAM text use the key.
        USE_PROTECTION = BUILDER
                .comment("The reactor protection system (two out of four voting) scrams the reactor automatically. False: only the manual scram works.")
                .define("protectionSystem", true);
        // At the default of 60, one real hour of 3600 s passes in 3600 / 60 = 60 game seconds. The
        // lower bound of 10 keeps the factor positive.
        TIME_COMPRESSION = BUILDER
                .comment("Real-world seconds per game second for the slow processes (xenon, decay heat, boil-off). 120 means one real hour is 30 game seconds.")
                .defineInRange("timeCompression", 60.0, 10.0, 1000.0);
        // At 0.015 per second a full stroke takes 1 / 0.015, about 67 seconds. The floor of 0.001
        // still keeps the rods moving, at about 1000 s per stroke.
        ROD_SPEED = BUILDER
                .comment("How fast the control rods move, fraction of the full stroke per second. A scram is much faster.")
                .defineInRange("rodSpeed", 0.015, 0.001, 1.0);
        // With the defaults each of the six turbines' share is 2,200,000 / 6, about 366,667 stress
        // units. The key is "baseSU", not the field name.
        OUTPUT_BASE_SU = BUILDER.comment("Stress units of a whole plant at 100 percent power: six steam turbines side by side.").defineInRange("baseSU", 2_200_000.0, 1.0e3, 1.0e8);
        // The bounds allow from 5 percent to twice the stress units.
        OUTPUT_SCALE = BUILDER.comment("Multiplier of the stress units of every steam turbine.").defineInRange("suScale", 1.0, 0.05, 2.0);
        // The default of 0.0 sits at the bottom of its 0 to 1 range, so the value can be read as a
        // plain probability.
        STUCK_VALVE_CHANCE = BUILDER.comment("Chance that the pressuriser relief valve sticks open after it has opened (Three Mile Island). 0 disables it.").defineInRange("stuckValveChance", 0.0, 0.0, 1.0);
        // Defaults to true, so running reactors get incidents unless the file turns them off.
        RANDOM_INCIDENTS = BUILDER
                .comment("If true, a running reactor now and then has a small incident: a coolant disturbance that heats it up, a spurious trip or a burst of the relief valve.")
                .define("randomIncidents", true);
        // A single switch covers both hydrogen explosions and containment failures.
        ACCIDENTS_ENABLED = BUILDER
                .comment("If false, hydrogen explosions and containment failures are switched off.")
                .define("accidentsEnabled", true);
        // The scram range of 300 to 1700 and the meltdown range of 1100 to 5000 overlap from 1100
        // to 1700. Each is checked on its own, so the spec accepts a meltdown temperature at or
        // below the scram temperature.
        SCRAM_TEMPERATURE = BUILDER
                .comment("Core temperature in degrees C at which autoScram inserts all rods. Normal running is about 300 to 650.")
                .defineInRange("scramTemperature", 1000.0, 300.0, 1700.0);
        // The default of 1800 lies 800 degrees above the default scram temperature of 1000.
        MELTDOWN_TEMPERATURE = BUILDER
                .comment("Core temperature in degrees C at which the fuel melts down. Keep it above scramTemperature.")
                .defineInRange("meltdownTemperature", 1800.0, 1100.0, 5000.0);
        // The default of 48,000 mB/s leaves 19,200 mB/s above the full-power boil-off of 28,800
        // mB/s named in the text.
        FEED_WATER_PER_SECOND = BUILDER
                .comment("Most water in mB/s that flows from the Cold Leg into the vessel. Full power boils about 28800 mB/s.")
                .defineInRange("feedWaterPerSecond", 48_000, 1_000, 1_000_000);
        // Only the realistic mode is named in its text. SIMPLE_RESPONSE_SECONDS below covers
        // simple mode.
        ROD_WITHDRAWAL_BLOCK = BUILDER
                .comment(
                        "Realistic mode: the rods stop coming out while the power rises fast, and go on once it settles. They never move in by themselves.",
                        "False: the rods follow the slider and a fast pull ends in the short period trip.")
                .define("rodWithdrawalBlock", true);
        // Worked: at 8 s, one third of the remaining gap is left after 8 s and one ninth after 16
        // s.
        SIMPLE_RESPONSE_SECONDS = BUILDER
                .comment("Simple mode: seconds in which the power, once near where the rods put it, covers two thirds of the rest.")
                .defineInRange("simpleResponseSeconds", 8.0, 0.5, 120.0);
        // Closes "reactor". Pushes are relative, so without this pop the steam table would be
        // nested inside reactor.
        BUILDER.pop();

        // Every define up to the next pop lands under steam.
        BUILDER.push("steam");
        // The defaults give 2400 x 6 turbines per plant = 14,400 mB/s, the plant heat sink named
        // in the text.
        GENERATOR_MAX_OUTPUT = BUILDER
                .comment("Steam of one sixth of a reactor at full power, millibuckets per second (the plant heat sink is turbinesPerPlant x this).")
                .defineInRange("generatorMaxOutput", 2400, 100, 100000);
        // When this is true, the used steam leaves as Exhaust Steam. When false, water comes out
        // straight away.
        TURBINE_EXHAUST_STEAM = BUILDER
                .comment(
                        "True: a Steam Turbine lets its used steam out of the top as Exhaust Steam. A Low Pressure Turbine gets more power out of it,",
                        "and a Radiator or a Low Pressure Turbine turns it back into water. A Steam Vent lets it out.",
                        "False: the old behaviour, the Steam Turbine lets out water straight away.")
                .define("turbineExhaustSteam", true);
        // At the default of 0.5, a Low Pressure Turbine gets half a Steam Turbine's power per
        // millibucket. At 0.0 it gives nothing.
        LOW_PRESSURE_POWER = BUILDER
                .comment("Power of a Low Pressure Turbine per millibucket of exhaust steam, as a fraction of a Steam Turbine's power per millibucket of steam.")
                .defineInRange("lowPressurePower", 0.5, 0.0, 10.0);
        // Defaults to true, keeping the water circuit closed.
        CONDENSATE_RETURN = BUILDER
                .comment(
                        "If true the steam that a turbine uses comes out of its top as water (closed circuit), so the water can go back to the tank.",
                        "If false the steam is simply used up.")
                .define("condensateReturn", true);
        // Worked with both radiator defaults: a 256 RPM fan gives 20 + 10 x 256 = 2580 mB/s, just
        // above one turbine's 2400.
        RADIATOR_BASE_STEAM = BUILDER
                .comment("Steam a Radiator condenses with no fan blowing at it, millibuckets per second.")
                .defineInRange("radiatorBaseSteam", 20, 0, 1_000_000);
        // Fans add up, so two 128 RPM fans condense as much extra steam as one 256 RPM fan.
        RADIATOR_STEAM_PER_RPM = BUILDER
                .comment(
                        "Extra steam a Radiator condenses for every RPM of Encased Fans blowing at it (fans add up), mB/s per RPM.",
                        "At the default a 256 RPM fan takes the 2400 mB/s of one turbine.")
                .defineInRange("radiatorSteamPerRpm", 10.0, 0.0, 10000.0);
        // The only boolean in this spec whose default is false.
        PASSIVE_CONDENSATION = BUILDER
                .comment(
                        "Steam left in tanks and pipes slowly turns into water by itself (the old behaviour; a Blaze Burner under a tank stops it).",
                        "False: steam only condenses in a Radiator or a Low Pressure Turbine.")
                .define("passiveCondensation", false);
        // Its default of 2400 matches the steam that one turbine uses at full load.
        VENT_STEAM = BUILDER
                .comment("Steam (or Exhaust Steam) that one Steam Vent lets out into the air, millibuckets per second. The water is lost.")
                .defineInRange("ventSteam", 2400, 10, 1_000_000);
        // Its floor of 0.1 keeps the conversion positive.
        STEAM_PER_WATER = BUILDER.comment("Millibuckets of steam that one millibucket of water becomes (limited by the capacity of the tank).").defineInRange("steamPerWater", 1.0, 0.1, 10.0);
        // A value of 0.0 is inside the range.
        TURBINE_INERTIA = BUILDER.comment("Time constant of the turbine rotor, seconds. The rotor reaches 63 percent of its speed after this long.").defineInRange("turbineInertia", 6.0, 0.0, 120.0);
        // The lower bound of 1 keeps the count of turbines sharing baseSU positive.
        TURBINES_PER_PLANT = BUILDER.comment("Turbines that share the base output of the plant (baseSU). With the default rating one turbine and one boiler per sixth of the plant.").defineInRange("turbinesPerPlant", 6, 1, 64);
        // A sixth of the plant matches the default of six turbines per plant.
        HEAT_PORT_HEAT = BUILDER.comment("Create: New Age heat that one Reactor Heat Port gives per second at full power (it carries a sixth of the plant).").defineInRange("heatPortHeat", 400.0, 1.0, 1.0e6);
        // The text describes it as the rate used in generator mode. The range of 1 to 100,000
        // keeps it positive.
        FE_PER_STEAM = BUILDER
                .comment(
                        "Generator mode of the Steam Turbine (wrench it): Forge Energy for every millibucket of steam. Electricity mods",
                        "take it: Create: New Age (an electrical connector in pull mode next to the turbine), Create: Power Grid (through",
                        "its FE inverter), Create: Crafts & Additions, Mekanism and the like.")
                .defineInRange("fePerSteam", 50, 1, 100000);
        // The default of 0.0 is the value that, per its text, makes the rate derived instead of
        // set directly.
        SU_PER_STEAM = BUILDER
                .comment("Stress units for one millibucket of steam per second. 0 derives it from baseSU, the number of turbines and the vent rating.")
                .defineInRange("suPerSteam", 0.0, 0.0, 100000.0);
        // With the defaults, 366,667 stress units at 2400 mB/s comes to about 153 stress units per
        // mB/s.
        TURBINE_MAX_STEAM = BUILDER
                .comment("Steam that one turbine uses at full load, millibuckets per second. One turbine gives baseSU / turbinesPerPlant at this flow.")
                .defineInRange("turbineMaxSteam", 2400, 100, 100000);
        // At the default, a completely full steam side adds 40 bar to the primary pressure.
        STEAM_BACK_PRESSURE_BAR = BUILDER
                .comment("Bar that a completely full steam side adds to the primary pressure. This is what trips the protection system when the steam cannot leave.")
                .defineInRange("steamBackPressureBar", 40.0, 0.0, 200.0);
        // Defaults to true, so boilers, vents and turbines show their effects.
        STEAM_EFFECTS = BUILDER
                .comment("Particles and sounds of boilers, vents and turbines.")
                .define("steamEffects", true);
        // Closes "steam" before the radiation table opens.
        BUILDER.pop();

        // Every define up to the next pop lands under radiation.
        BUILDER.push("radiation");
        // Covers reactors only; ITEM_RADIATION covers carried materials.
        RADIATION_EFFECTS = BUILDER
                .comment("If false, reactors never poison players standing next to them.")
                .define("radiationEffects", true);
        ITEM_RADIATION = BUILDER
                .comment("If false, carrying raw or processed uranium never irradiates the player.")
                .define("itemRadiation", true);
        // Worked: at the default of 20000, one game second counts as 20000 / 3600, about 5.6 hours
        // of exposure.
        DOSE_TIME_SCALE = BUILDER
                .comment(
                        "Time scale of exposure: one game second counts as this many real seconds of exposure.",
                        "Real dose rates from uranium are tiny; without this scale nobody would ever get a dose in a play session.")
                .defineInRange("doseTimeScale", 20000.0, 0.0, 1.0e9);
        // Sets a fixed rate of repair, defaulting to 0.05 mSv every second.
        DOSE_RECOVERY_MSV_PER_SECOND = BUILDER
                .comment("How many millisievert of accumulated dose the body repairs every second.")
                .defineInRange("doseRecoveryMsvPerSecond", 0.05, 0.0, 1000.0);
        // At the default of 600 s a dose falls to a half after 600 s and to a quarter after 1200
        // s.
        DOSE_HALF_LIFE_SECONDS = BUILDER
                .comment("The body clears the accumulated dose by itself: it halves in this many seconds (600 = 10 minutes). 0 turns it off.")
                .defineInRange("doseHalfLifeSeconds", 600.0, 0.0, 1.0e7);
        // The range of 0.1 to 1000 keeps it above zero.
        BLOCK_THICKNESS_CM = BUILDER
                .comment("How many centimetres of material one block counts as when radiation passes through it (shielding).")
                .defineInRange("blockThicknessCm", 10.0, 0.1, 1000.0);
        // Closes "radiation" before the worldgen table opens.
        BUILDER.pop();

        // Every define up to the next pop lands under worldgen.
        BUILDER.push("worldgen");
        // The default of 0.03 gives a radioactive cavern in about 3 of every 100 chunks.
        CAVERN_CHANCE_PER_CHUNK = BUILDER
                .comment("Chance per chunk of a radioactive cavern (a big cave with uranium ore in the walls) deep underground.")
                .defineInRange("cavernChancePerChunk", 0.03, 0.0, 1.0);
        // This key is plain, "oreEnabled"; other ore keys such as "veinChancePerChunk" do not
        // match their field names.
        ORE_ENABLED = BUILDER.comment("Generate uranium ore.").define("oreEnabled", true);
        // The file key is veinChancePerChunk.
        ORE_CHANCE_PER_CHUNK = BUILDER
                .comment("Chance that a chunk contains a uranium vein at all. Never more than one vein per chunk.")
                .defineInRange("veinChancePerChunk", 0.12, 0.0, 1.0);
        // The key "minVeinSize" is kept within 1 to 64.
        ORE_MIN_VEIN_SIZE = BUILDER.comment("Smallest vein size in blocks.").defineInRange("minVeinSize", 1, 1, 64);
        // The default of 3 is above minVeinSize's default of 1.
        ORE_MAX_VEIN_SIZE = BUILDER.comment("Largest vein size in blocks.").defineInRange("maxVeinSize", 3, 1, 64);
        // The defaults put veins in a band from -64 up to -40.
        ORE_MIN_Y = BUILDER.comment("Lowest Y level of a vein.").defineInRange("minY", -64, -64, 320);
        // Like the sizes, minY and maxY are each checked only against their own range.
        ORE_MAX_Y = BUILDER.comment("Highest Y level of a vein.").defineInRange("maxY", -40, -64, 320);
        // Closes "worldgen" before the display table opens.
        BUILDER.pop();

        // A comment given before push attaches to the display table itself, not to its first
        // entry.
        BUILDER.comment("How the Control Desk shows the reactor (each player's own file in multiplayer).").push("display");
        // Defaults to SUR.
        REACTIVITY_READOUT = BUILDER
                .comment("The reactivity bar on the desk's main page. SUR: startup rate in decades per minute. K_EFF: the multiplication factor k.")
                .defineEnum("reactivityReadout", ReactivityReadout.SUR);
        // The text says a notice is shown and nothing is downloaded by itself.
        CHECK_UPDATES = BUILDER
                .comment("Look on CurseForge for a newer version when you join a world and show a small notice with a download link. Nothing is downloaded by itself.")
                .define("checkUpdates", true);
        // define with a String default gets no range, so any string is accepted.
        SKIPPED_UPDATE = BUILDER
                .comment("A version you chose to skip in the update notice; it is not shown again for that version.")
                .define("skippedUpdate", "");
        // Closes "display". Each of the five sections is now popped.
        BUILDER.pop();

        // Runs after the last pop, so all five sections are closed and every define is in the
        // spec.
        SPEC = BUILDER.build();
    }
}

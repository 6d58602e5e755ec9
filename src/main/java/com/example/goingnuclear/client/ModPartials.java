/*
 * Builds static PartialModel handles for the turbine, control-rod and alarm beacon models, each
 * pointing at a model under "block/" in the goingnuclear namespace. Every handle is created during
 * the class's static initialisation, so all of them exist once the class is loaded.
 */
package com.example.goingnuclear.client;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.resources.ResourceLocation;

/**
 * Handles to the partial models drawn by the turbine, control-rod and alarm beacon renderers.
 */
public final class ModPartials {

    /**
     * Prefixes the name with "block/", so of("control_rod_lamp") resolves to
     * goingnuclear:block/control_rod_lamp.
     */
    private static PartialModel of(String block) {
        return PartialModel.of(new ResourceLocation("goingnuclear", "block/" + block));
    }

    /**
     * The three turbine handles spell the location out inline, which gives the same result that of
     * would build from the same name.
     */
    public static final PartialModel TURBINE_FAN = PartialModel.of(
            new ResourceLocation("goingnuclear", "block/steam_turbine_fan"));

    public static final PartialModel LP_TURBINE_FAN = PartialModel.of(
            new ResourceLocation("goingnuclear", "block/low_pressure_turbine_fan"));

    public static final PartialModel TURBINE_SHROUD = PartialModel.of(
            new ResourceLocation("goingnuclear", "block/steam_turbine_shroud"));


    // control-rod column
    public static final PartialModel ROD_TUBE     = of("control_rod_tube");
    public static final PartialModel ROD_TUBE_TOP = of("control_rod_tube_top");
    public static final PartialModel ROD          = of("control_rod_rod");
    public static final PartialModel ROD_TOP      = of("control_rod_rod_top");
    public static final PartialModel ROD_HEAD     = of("control_rod_head");
    public static final PartialModel ROD_LAMP     = of("control_rod_lamp");
    public static final PartialModel ROD_PINION   = of("control_rod_pinion");

    // alarm beacon
    public static final PartialModel ALARM_BODY   = of("alarm_beacon_body");
    public static final PartialModel ALARM_LENS   = of("alarm_beacon_lens");

    /**
     * The private constructor keeps the class from being instantiated, since it only holds
     * constants.
     */
    private ModPartials() {}

    /** Calling {@link #init()} loads the class, which creates every partial. */
    public static void init() {}
}

package com.example.goingnuclear.item;

import com.example.goingnuclear.reactor.ReactorControllerBlockEntity;
import com.example.goingnuclear.reactor.ReactorPortBlock;
import com.example.goingnuclear.reactor.ReactorPortKind;
import com.example.goingnuclear.registry.ModBlocks;
import com.example.goingnuclear.registry.ModFluids;
import com.example.goingnuclear.registry.ModSounds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Builds a reactor (PWR or RBMK) together with its heat exchanger and turbine
 * room, one step at a time, after a short blueprint outline and clearing the
 * area. When done it fills the reactor and the loops and, if asked, starts it hot.
 */
public final class ReactorBuilder {

    /**
     * Static methods only; no instances.
     */
    private ReactorBuilder() {}

    private record Place(int x, int y, int z, BlockState state) {}

    /** One build step — everything in it appears at the same instant. */
    private record Step(String key, int index, List<Place> blocks) {}

    // ---- the queue of builds in progress ----
    private static final List<Job> JOBS = new ArrayList<>();

    private static final class Job {
        final ServerLevel level;
        final BlockPos origin;
        final boolean hot;
        final boolean rbmk;
        final UUID player;          // who gets action-bar messages (null = nobody)
        final List<Step> steps;
        int tick;                   // ticks since the build started (drives the blueprint flash)
        int stepIndex;              // next step waiting to appear
        int waitTicks;              // pause countdown; at the end, counts ticks spent waiting for the controller
        boolean cleared;            // the build area has been cleared

        Job(ServerLevel level, BlockPos origin, boolean hot, boolean rbmk, UUID player, List<Step> steps) {
            this.level = level; this.origin = origin; this.hot = hot; this.rbmk = rbmk;
            this.player = player; this.steps = steps;
        }
    }

    /**
     * Without the flag this always builds a PWR.
     */
    public static void start(ServerLevel level, BlockPos origin, net.minecraft.server.level.ServerPlayer player, boolean hot) {
        start(level, origin, player, hot, false);
    }

    /** Starts a build. {@code player} can be null. {@code hot} = power up when done. {@code rbmk} = RBMK build. */
    public static void start(ServerLevel level, BlockPos origin,
                             net.minecraft.server.level.ServerPlayer player, boolean hot, boolean rbmk) {
        // Only the player's UUID is kept, and the whole plan is built here, up front.
        JOBS.add(new Job(level, origin, hot, rbmk, player == null ? null : player.m_20148_(), plan(rbmk)));
    }

    private static net.minecraft.world.level.block.Block create(String path) {
        return net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7745_(new net.minecraft.resources.ResourceLocation("create", path));
    }

    /** Sets a blockstate property by name (looked up by name, so no Create classes needed). */
    private static BlockState with(BlockState state, String prop, String val) {
        net.minecraft.world.level.block.state.properties.Property<?> p
                = state.m_60734_().m_49965_().m_61081_(prop);
        // When the block has no property of that name the state comes back unchanged, so a
        // misspelt name places the block in its default state without any error.
        if (p == null) return state;
        return set(state, p, val);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static <T extends Comparable<T>> BlockState set(BlockState state, net.minecraft.world.level.block.state.properties.Property<T> p, String val) {
        // If no value comes out for val, the state is returned unchanged.
        return p.m_6215_(val).map(v -> state.m_61124_(p, v)).orElse(state);
    }

    private static BlockState nozzle(ReactorPortKind kind) {
        return ModBlocks.REACTOR_NOZZLE.get().m_49966_().m_61124_(ReactorPortBlock.MODE, kind);
    }

    private static List<Step> plan(boolean rbmk) {
        BlockState casing = ModBlocks.REACTOR_CASING.get().m_49966_();
        BlockState glass = ModBlocks.REACTOR_GLASS.get().m_49966_();
        BlockState fuel = ModBlocks.FUEL_CHANNEL.get().m_49966_();
        BlockState rod = ModBlocks.CONTROL_ROD.get().m_49966_();
        BlockState mod = ModBlocks.GRAPHITE_MODERATOR.get().m_49966_();

        List<Step> steps = new ArrayList<>();
        // RBMK steps come first and the PWR floors are skipped. The exchanger and turbine steps
        // below are added for both builds, at the same offsets.
        if (rbmk) steps.addAll(rbmkSteps());

        // ---- the floors: 6 numbered layers, one slice at a time (PWR only) ----
        // x = 0..4, y = 0..5 (bottom to top), z = 0..4
        for (int y = 0; rbmk == false && y <= 5; y++) {
            // Keyed by cell so that a later put for the same cell (fuel, rod, glass, controller,
            // nozzle) replaces the casing instead of adding a second block there. Re-putting a key
            // keeps its first insertion position, so the shell order holds.
            Map<Long, Place> layer = new LinkedHashMap<>();
            for (int x = 0; x <= 4; x++)
                for (int z = 0; z <= 4; z++)
                    if (x == 0 || x == 4 || y == 0 || y == 5 || z == 0 || z == 4)
                        layer.put(key(x, y, z), new Place(x, y, z, casing));

            int[][] plus = {{2, 2}, {1, 2}, {3, 2}, {2, 1}, {2, 3}}; // the centre + cross

            // fuel channels in the cross, control rods above them in the roof
            for (int[] c : plus) {
                if (y >= 1 && y <= 3) {
                    layer.put(key(c[0], y, c[1]), new Place(c[0], y, c[1], fuel));
                }
                if (y == 5) {
                    layer.put(key(c[0], y, c[1]), new Place(c[0], y, c[1], rod));
                }
            }

            // floor 2 and 3: graphite moderators in the four corners
            if (y == 1 || y == 2) {
                for (int[] c : new int[][]{{1, 1}, {3, 1}, {1, 3}, {3, 3}}) {
                    layer.put(key(c[0], y, c[1]), new Place(c[0], y, c[1], mod));
                }
            }

            // floor 3 and 4: observation glass in the front wall
            if (y == 2 || y == 3) {
                for (int x = 2; x <= 3; x++)
                    layer.put(key(x, y, 4), new Place(x, y, 4, glass));
            }

            // The startup in tick() looks for the controller at this same offset, so both must
            // move together.
            if (y == 2) {
                layer.put(key(1, 2, 4),
                        new Place(1, 2, 4, ModBlocks.REACTOR_CONTROLLER.get().m_49966_()
                                .m_61124_(net.minecraft.world.level.block.HorizontalDirectionalBlock.f_54117_, net.minecraft.core.Direction.SOUTH)));
            }
            if (y == 0) {
                layer.put(key(2, 0, 2), new Place(2, 0, 2, nozzle(ReactorPortKind.WASTE)));
            }
            if (y == 5) {
                layer.put(key(1, 5, 1), new Place(1, 5, 1, nozzle(ReactorPortKind.FUEL)));
                layer.put(key(3, 5, 3), new Place(3, 5, 3, nozzle(ReactorPortKind.RELIEF)));
            }
            if (y == 3) {
                layer.put(key(4, 3, 1), new Place(4, 3, 1, nozzle(ReactorPortKind.HOT_LEG)));
                layer.put(key(4, 3, 2), new Place(4, 3, 2, nozzle(ReactorPortKind.COLD_LEG)));
            }

            // The index is 1-based (y + 1); the effect code turns it back into y.
            steps.add(new Step("layer", y + 1, new ArrayList<>(layer.values())));
        }

        // ---- step 7: heat exchanger: industrial iron pillar (x 5..6, y 0..2, z 0..1)
        // topped by fluid tanks (y 3..4) ----
        List<Place> tank = new ArrayList<>();
        BlockState pillar = create("industrial_iron_block").m_49966_();
        for (int py = 0; py <= 2; py++)
            for (int px = 5; px <= 6; px++)
                for (int pz = 0; pz <= 1; pz++)
                    tank.add(new Place(px, py, pz, pillar));
        for (int py = 3; py <= 4; py++)
            for (int px = 5; px <= 6; px++)
                for (int pz = 0; pz <= 1; pz++)
                    tank.add(new Place(px, py, pz, create("fluid_tank").m_49966_()));
        // 12 pillar blocks (2 × 3 × 2) under 8 tank blocks. The startup fills steam at (5, 3, 0),
        // the first tank block.
        steps.add(new Step("exchanger", 7, tank));

        // ---- step 8: the turbine room: pump, steam line, turbine, gear train,
        // radiator with fans and motors, return line and return pump ----
        List<Place> turbine = new ArrayList<>();
        BlockState pipe = create("fluid_pipe").m_49966_();

        // the pump next to the exchanger tank (pointing east)
        turbine.add(new Place(7, 3, 1, with(create("mechanical_pump").m_49966_(), "facing", "east")));

        // pipe up from the pump, then across below the turbine
        for (int py = 3; py <= 5; py++)
            turbine.add(new Place(8, py, 1, pipe));
        for (int pz = 0; pz <= 2; pz++)
            turbine.add(new Place(9, 5, pz, pipe));

        // the turbine, along z (x 9, y 7, z 0..2)
        for (int pz = 0; pz <= 2; pz++)
            turbine.add(new Place(9, 7, pz, with(ModBlocks.STEAM_TURBINE.get().m_49966_(), "axis", "z")));

        // its gear train: gearbox at the turbine's end, a shaft down to a
        // second gearbox, then across to the cogwheels by the pump
        turbine.add(new Place(9, 7, 3, with(create("gearbox").m_49966_(), "axis", "x")));
        for (int py = 4; py <= 6; py++)
            turbine.add(new Place(9, py, 3, with(create("shaft").m_49966_(), "axis", "y")));
        turbine.add(new Place(9, 3, 3, with(create("gearbox").m_49966_(), "axis", "z")));
        turbine.add(new Place(8, 3, 3, with(create("shaft").m_49966_(), "axis", "x")));
        turbine.add(new Place(7, 3, 3, with(create("cogwheel").m_49966_(), "axis", "x")));
        // a second cogwheel between the one at (7, 3, 3) and the pump at (7, 3, 1)
        turbine.add(new Place(7, 3, 2, with(create("cogwheel").m_49966_(), "axis", "x")));

        // a radiator row above the turbine, each block with an encased fan
        // beside it and a creative motor driving the fan
        BlockState radiator = ModBlocks.RADIATOR.get().m_49966_();
        // The startup sets the motors at (7, 9, z) for z 0..2 by these same offsets, so moving
        // them here means changing it there too.
        for (int pz = 0; pz <= 2; pz++) {
            turbine.add(new Place(9, 9, pz, radiator));                 // the radiator itself
            turbine.add(new Place(8, 9, pz, with(create("encased_fan").m_49966_(), "facing", "east")));
            // the creative motor driving the fan
            turbine.add(new Place(7, 9, pz, with(create("creative_motor").m_49966_(), "facing", "east")));
        }

        // the return line: pipe over the radiator, down the outside and back
        // along the floor
        for (int pz = 0; pz <= 3; pz++)
            turbine.add(new Place(9, 10, pz, pipe));
        for (int py = 2; py <= 10; py++)
            turbine.add(new Place(10, py, 3, pipe));
        turbine.add(new Place(9, 2, 3, pipe));
        turbine.add(new Place(8, 2, 3, pipe));

        // the return pump (pointing west) and the pipe back up to the exchanger
        turbine.add(new Place(7, 2, 3, with(create("mechanical_pump").m_49966_(), "facing", "west")));
        turbine.add(new Place(6, 2, 3, pipe));
        turbine.add(new Place(5, 2, 3, pipe));
        turbine.add(new Place(5, 2, 2, pipe));
        turbine.add(new Place(5, 3, 2, pipe));

        steps.add(new Step("turbine", 8, turbine));
        return steps;
    }

    private static BlockState rbmkNozzle(ReactorPortKind kind) {
        return ModBlocks.RBMK_NOZZLE.get().m_49966_().m_61124_(ReactorPortBlock.MODE, kind);
    }

    /** RBMK build steps: floor, graphite stack, channels, walls, roof and rod drives. */
    private static List<Step> rbmkSteps() {
        BlockState wall = ModBlocks.RBMK_SHIELD.get().m_49966_();
        BlockState gra = ModBlocks.RBMK_GRAPHITE.get().m_49966_();
        BlockState feeder = ModBlocks.RBMK_FUEL_CHANNEL.get().m_49966_();
        BlockState ctrl = ModBlocks.RBMK_ROD_CHANNEL.get().m_49966_();
        BlockState cap = ModBlocks.RBMK_CAP.get().m_49966_();
        BlockState drive = ModBlocks.CONTROL_ROD.get().m_49966_();

        int[][] plus = {{2, 2}, {1, 2}, {3, 2}, {2, 1}, {2, 3}};
        int[][] corners = {{1, 1}, {3, 1}, {1, 3}, {3, 3}};
        List<Step> steps = new ArrayList<>();

        // the 5x5 floor, with the waste nozzle in the middle
        List<Place> floor = new ArrayList<>();
        for (int x = 0; x <= 4; x++)
            for (int z = 0; z <= 4; z++)
                floor.add(new Place(x, 0, z, x == 2 && z == 2 ? rbmkNozzle(ReactorPortKind.WASTE) : wall));
        steps.add(new Step("rbmk_floor", 0, floor));

        // 4 layers × 3×3 graphite stack (x, z = 1..3, y = 1..4)
        for (int y = 1; y <= 4; y++) {
            List<Place> layer = new ArrayList<>();
            for (int x = 1; x <= 3; x++)
                for (int z = 1; z <= 3; z++)
                    layer.add(new Place(x, y, z, gra));
            steps.add(new Step("rbmk_stack", y, layer));
        }

        // fuel channels and absorber columns, 4 tall
        List<Place> channels = new ArrayList<>();
        for (int y = 1; y <= 4; y++) {
            for (int[] c : plus) channels.add(new Place(c[0], y, c[1], feeder));
            for (int[] c : corners) channels.add(new Place(c[0], y, c[1], ctrl));
        }
        // Added after the stack, so these replace the graphite in the plus and corner columns at y
        // 1..4; if the two steps were swapped, graphite would overwrite the channels.
        steps.add(new Step("rbmk_channels", 4, channels));

        // the walls around the stack: 4 tall, with the console in the front
        // wall and the nozzles set into the side walls
        Map<Long, Place> walls = new LinkedHashMap<>();
        for (int y = 1; y <= 4; y++)
            for (int x = 0; x <= 4; x++)
                for (int z = 0; z <= 4; z++)
                    if (x == 0 || x == 4 || z == 0 || z == 4)
                        walls.put(key(x, y, z), new Place(x, y, z, wall));
        // The console shares offset (1, 2, 4) with the PWR controller, which is where the startup
        // looks for a controller block entity.
        walls.put(key(1, 2, 4), new Place(1, 2, 4, ModBlocks.RBMK_CONSOLE.get().m_49966_()
                .m_61124_(net.minecraft.world.level.block.HorizontalDirectionalBlock.f_54117_, net.minecraft.core.Direction.SOUTH)));
        // hot and cold leg on the east side
        walls.put(key(4, 3, 1), new Place(4, 3, 1, rbmkNozzle(ReactorPortKind.HOT_LEG)));
        walls.put(key(4, 3, 2), new Place(4, 3, 2, rbmkNozzle(ReactorPortKind.COLD_LEG)));
        // fuel and relief on the west side, both at y = 4
        walls.put(key(0, 4, 3), new Place(0, 4, 3, rbmkNozzle(ReactorPortKind.FUEL)));
        walls.put(key(0, 4, 1), new Place(0, 4, 1, rbmkNozzle(ReactorPortKind.RELIEF)));
        // Index 2 only sets the effect height and the number in the message. Steps always run in
        // list order.
        steps.add(new Step("rbmk_walls", 2, new ArrayList<>(walls.values())));

        // the roof, with the caps on the fuel tubes
        List<Place> roof = new ArrayList<>();
        for (int x = 0; x <= 4; x++)
            for (int z = 0; z <= 4; z++)
                if (x == 0 || x == 4 || z == 0 || z == 4)
                    roof.add(new Place(x, 5, z, wall));
        for (int[] c : plus)
            roof.add(new Place(c[0], 5, c[1], cap));
        steps.add(new Step("rbmk_roof", 5, roof));

        // the absorber drives go on last, above the absorber columns
        List<Place> drives = new ArrayList<>();
        // The roof leaves the four corner cells at y 5 open and these drives fill them, so with
        // the caps on the five plus cells all nine interior roof cells are covered.
        for (int[] c : corners)
            drives.add(new Place(c[0], 5, c[1], drive));
        steps.add(new Step("rbmk_drives", 5, drives));
        return steps;
    }

    /**
     * Packs an offset into one map key, 20 bits per axis. Keys stay distinct only while every
     * coordinate lies in 0..2^20 - 1, and all offsets passed here are 0..5. Example: key(1, 2, 3)
     * = 1099511627776 + 2097152 + 3 = 1099513724931.
     */
    private static long key(int x, int y, int z) {
        return ((long) x << 40) ^ ((long) y << 20) ^ z;
    }

    /** Advances every build by one beat; runs at the end of each server tick. */
    public static void onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent event) {
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        if (JOBS.isEmpty()) return;
        java.util.Iterator<Job> it = JOBS.iterator();
        while (it.hasNext()) {
            Job job = it.next();
            // A job whose level belongs to a different server than the one now ticking is removed
            // without finishing.
            if (job.level.m_7654_() != event.getServer()) { it.remove(); continue; } // a job from another server is dropped
            // Removal goes through the iterator; removing from JOBS directly inside this loop
            // would throw ConcurrentModificationException.
            if (tick(job)) it.remove();
        }
    }

    private static void message(Job job, String key, Object... args) {
        if (job.player == null) return;
        // The player is looked up for every message, so one who can't be found at that moment gets
        // nothing.
        net.minecraft.server.level.ServerPlayer p = job.level.m_7654_().m_6846_().m_11259_(job.player);
        if (p != null) p.m_5661_(net.minecraft.network.chat.Component.m_237110_(key, args), true);
    }

    /** One beat of the build. Returns true once it has finished. */
    private static boolean tick(Job job) {
        var level = job.level;
        BlockPos origin = job.origin;
        job.tick++;

        // ---- the blueprint: an outline first, so it doesn't appear out of nowhere ----
        if (job.tick <= 30) {
            if (job.tick == 1) {
                level.m_5594_(null, origin, net.minecraft.sounds.SoundEvents.f_11739_, net.minecraft.sounds.SoundSource.BLOCKS, 1.2f, 1.2f);
                message(job, "item.goingnuclear.reactor_creator.blueprint");
            }
            // the blueprint colour follows what's being built: blue for a PWR, orange for the RBMK
            var ink = job.rbmk ? ORANGE : BLUE;
            // the reactor outline every second tick, the turbine room every fourth
            if (job.tick % 2 == 0) {
                frame(level, origin, 0, 0, 0, 4, 5, 4, ink);          // reactor shell
            }
            // Over ticks 1..30 this draws the reactor outline 15 times and the turbine room 7
            // times.
            if (job.tick % 4 == 0) {
                frame(level, origin, 5, 0, -1, 10, 9, 3, ink);       // turbine room
            }
            return false;
        }

        // ---- first: push away any blocks already there (ore, dirt, stones, trees…) ----
        if (!job.cleared) {
            // The box x -1..11, y 0..10, z -1..5 covers every offset in the plan with a margin,
            // and all 13 × 11 × 7 = 1001 cells are handled in this one tick.
            for (int x = -1; x <= 11; x++)
                for (int y = 0; y <= 10; y++)
                    for (int z = -1; z <= 5; z++) {
                        BlockPos p = origin.m_7918_(x, y, z);
                        if (level.m_8055_(p).m_60795_()) continue;
                        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123759_, p.m_123341_() + .5, p.m_123342_() + .5, p.m_123343_() + .5, 2, 0.2, 0.2, 0.2, 0.02);
                        level.m_7731_(p, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
                    }
            level.m_5594_(null, origin.m_7918_(2, 2, 2), net.minecraft.sounds.SoundEvents.f_11913_, net.minecraft.sounds.SoundSource.BLOCKS, 0.6f, 1.6f);
            job.cleared = true;
            job.waitTicks = 8; // a breath before the blocks appear
            return false;
        }
        if (job.waitTicks > 0 && job.stepIndex < job.steps.size()) { job.waitTicks--; return false; }

        // Timing from the start: blueprint on ticks 1..30, clearing on tick 31, the pause counts
        // down on ticks 32..39, and the first step lands on tick 45, the next multiple of 9. A PWR
        // plan has 8 steps, so the last lands on tick 108 and startup begins on tick 109.
        if (job.stepIndex < job.steps.size()) {
            // one step every 9 ticks
            if (job.tick % 9 != 0) return false;
            Step step = job.steps.get(job.stepIndex++);
            for (Place p : step.blocks()) {
                BlockPos pos = origin.m_7918_(p.x(), p.y(), p.z());
                level.m_7731_(pos, p.state(), 3);
                level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_175830_, pos.m_123341_() + .5, pos.m_123342_() + .5, pos.m_123343_() + .5, 3, 0.35, 0.35, 0.35, 0.1);
            }
            // re-run pipe connection updates across the whole step, now that
            // every neighbouring piece exists
            for (Place p : step.blocks()) {
                BlockPos pos = origin.m_7918_(p.x(), p.y(), p.z());
                net.minecraft.world.level.block.state.BlockState now = level.m_8055_(pos);
                // Only this step's blocks are visited, so a pipe from an earlier step beside them
                // keeps the state it already had.
                if (now.m_60734_() instanceof com.simibubi.create.content.fluids.pipes.FluidPipeBlock fp)
                    level.m_7731_(pos, fp.updateBlockState(now, net.minecraft.core.Direction.UP, null, level, pos), 3);
            }
            // a ring of particles and a sound per step
            if (step.key().startsWith("rbmk")) {
                rbmkEffects(level, origin, step);
            } else {
                // A layer step's index is its floor number 1..6, which maps back to y 0..5, and
                // the ring sits at y + 1.05, just over the layer that was placed. The exchanger
                // and turbine steps of both builds also come here, since their keys don't start
                // with "rbmk". Pitch rises with the index: 0.86 for layer 1, 1.28 for the turbine
                // step.
                int y = step.index() <= 6 ? step.index() - 1 : 3; // the exchanger and turbine steps use y = 3
                for (int i = 0; i < 24; i++) {
                    double a = i * Math.PI / 12;
                    level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123810_,
                            origin.m_123341_() + 2.5 + Math.cos(a) * 2.6, origin.m_123342_() + y + 1.05,
                            origin.m_123343_() + 2.5 + Math.sin(a) * 2.6, 1, 0, 0.02, 0, 0);
                }
                level.m_5594_(null, origin.m_7918_(2, y, 2), net.minecraft.sounds.SoundEvents.f_12312_, net.minecraft.sounds.SoundSource.BLOCKS, 1f, 0.8f + 0.06f * step.index());
                level.m_5594_(null, origin.m_7918_(2, y, 2), net.minecraft.sounds.SoundEvents.f_11669_, net.minecraft.sounds.SoundSource.BLOCKS, 0.5f, 1.4f);
            }
            // The step key forms part of the translation key, so renaming a key needs a matching
            // language entry; the index is the message argument.
            message(job, "item.goingnuclear.reactor_creator.step." + step.key(), step.index());
            return false;
        }

        // ---- done: STARTING UP --------------------------------------------
        // Set the fan motors, wait for the controller to assemble, fill the
        // reactor and the loops, then the finale.

        // 1. the fan motors at full speed
        for (int pz = 0; pz <= 2; pz++) {
            if (level.m_7702_(origin.m_7918_(7, 9, pz))
                    instanceof com.simibubi.create.foundation.blockEntity.SmartBlockEntity cm) {
                var speed = cm.getBehaviour(com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour.TYPE);
                if (speed != null) speed.setValue(256);
            }
        }

        // 2. scan the controller; once it is assembled, fill the cold buffer
        //    and the fuel, and start hot if asked.
        BlockPos ctrlPos = origin.m_7918_(1, 2, 4);
        if (level.m_7702_(ctrlPos) instanceof ReactorControllerBlockEntity controller) {
            controller.requestScan();
            // waitTicks is 0 here, since the pause has run out, so from now on it counts startup
            // ticks. A scan is requested again on every tick until the controller reports
            // assembled.
            job.waitTicks++;
            // wait up to 400 ticks for the scan before finishing anyway
            if (!controller.isAssembled() && job.waitTicks < 400) return false;
            // After 400 ticks without assembly the build finishes with no water, no fuel and no
            // hot start. With no controller block entity at (1, 2, 4) at all there is no wait, and
            // the loops are filled at once.
            if (controller.isAssembled()) {
                controller.coldBuffer.fill(new net.minecraftforge.fluids.FluidStack(
                        net.minecraft.world.level.material.Fluids.f_76193_, 6000),
                        net.minecraftforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE);
                controller.fuel.fill(new net.minecraftforge.fluids.FluidStack(
                        ModFluids.ENRICHED_URANYL_NITRATE.get(), 4000),
                        net.minecraftforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE);
                controller.onFuelAdded(4000, 4.0f);
                if (job.hot) {
                    controller.fillVessel();
                    controller.startHot(HOT_START_POWER);
                }
                controller.m_6596_();
            }
        }

        // 3. steam into the exchanger's fluid tank
        var coldLoop = com.example.goingnuclear.compat.Caps.fluid(level, origin.m_7918_(5, 3, 0), null);
        // When no handler is found the fill is skipped, and the build still finishes.
        if (coldLoop != null) coldLoop.fill(new net.minecraftforge.fluids.FluidStack(ModFluids.STEAM.get(), 24000),
                net.minecraftforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE);

        // 4. steam into each turbine block from below
        for (int pz = 0; pz <= 2; pz++) {
            var loop = com.example.goingnuclear.compat.Caps.fluid(level, origin.m_7918_(9, 7, pz), net.minecraft.core.Direction.DOWN);
            if (loop != null) loop.fill(new net.minecraftforge.fluids.FluidStack(ModFluids.STEAM.get(), 4000),
                    net.minecraftforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE);
        }

        // ---- the finale -----------------------------------
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123747_,
                origin.m_123341_() + 2.5, origin.m_123342_() + 3, origin.m_123343_() + 2.5, 1, 0, 0, 0, 0);
        for (int i = 0; i < 48; i++) {
            double a = i * Math.PI / 24;
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_175830_,
                    origin.m_123341_() + 2.5 + Math.cos(a) * 3.2, origin.m_123342_() + 3, origin.m_123343_() + 2.5 + Math.sin(a) * 3.2,
                    2, 0.05, 0.4, 0.05, 0.3);
        }
        level.m_5594_(null, origin.m_7918_(2, 3, 2), net.minecraft.sounds.SoundEvents.f_11736_, net.minecraft.sounds.SoundSource.BLOCKS, 1.5f, 1.0f);
        level.m_5594_(null, origin.m_7918_(2, 3, 2), net.minecraft.sounds.SoundEvents.f_11934_, net.minecraft.sounds.SoundSource.BLOCKS, 1.2f, 0.7f);
        message(job, job.hot ? "item.goingnuclear.reactor_creator.built_hot"
                : "item.goingnuclear.reactor_creator.built");
        // Returning true removes the job, so the fills above run only once.
        return true;
    }

    /** Particles and a sound for an RBMK build step. */
    private static void rbmkEffects(ServerLevel level, BlockPos origin, Step step) {
        double cx = origin.m_123341_() + 2.5, cz = origin.m_123343_() + 2.5;
        // One block above the step index. A stack layer's index is its y, so its effects sit on
        // top of that layer; the walls use index 2, which puts them at y + 3.
        double y = origin.m_123342_() + step.index() + 1.0;
        // Keys are matched exactly, and any RBMK key not listed here takes the default branch used
        // for the drives.
        switch (step.key()) {
            case "rbmk_stack" -> {
                level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123755_, cx, y, cz, 18, 1.2, 0.2, 1.2, 0.01);
                level.m_5594_(null, origin.m_7918_(2, step.index(), 2), net.minecraft.sounds.SoundEvents.f_144106_, net.minecraft.sounds.SoundSource.BLOCKS, 1f, 0.7f + 0.08f * step.index());
            }
            case "rbmk_channels" -> {
                for (int dy = 1; dy <= 4; dy++)
                    level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_175830_,
                            cx, origin.m_123342_() + dy + 0.5, cz, 10, 1.1, 0.4, 1.1, 0.15);
                level.m_5594_(null, origin.m_7918_(2, 3, 2), net.minecraft.sounds.SoundEvents.f_11998_, net.minecraft.sounds.SoundSource.BLOCKS, 1.2f, 0.6f);
            }
            case "rbmk_walls", "rbmk_floor" -> {
                level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123759_, cx, y, cz, 24, 2.4, 0.6, 2.4, 0.01);
                level.m_5594_(null, origin.m_7918_(2, step.index(), 2), net.minecraft.sounds.SoundEvents.f_12447_, net.minecraft.sounds.SoundSource.BLOCKS, 1.4f, 0.55f);
            }
            case "rbmk_roof" -> {
                for (int i = 0; i < 24; i++) {
                    double a = i * Math.PI / 12;
                    level.m_8767_(ORANGE, cx + Math.cos(a) * 2.6, y + 0.05,
                            cz + Math.sin(a) * 2.6, 1, 0, 0.02, 0, 0);
                }
                level.m_5594_(null, origin.m_7918_(2, 5, 2), net.minecraft.sounds.SoundEvents.f_11669_, net.minecraft.sounds.SoundSource.BLOCKS, 0.7f, 0.8f);
            }
            default -> { // absorber drives: they come alive
                level.m_5594_(null, origin.m_7918_(2, 5, 2), ModSounds.ROD_MOTOR.get(),
                        net.minecraft.sounds.SoundSource.BLOCKS, 1.2f, 0.7f);
            }
        }
    }

    /** Dust ink for the blueprint that shows up BEFORE any block appears (PWR blue). */
    private static final net.minecraft.core.particles.DustParticleOptions BLUE =
            new net.minecraft.core.particles.DustParticleOptions(new org.joml.Vector3f(0.25f, 0.7f, 1f), 1.2f);
    /** Acid orange for RBMK blueprints. */
    private static final net.minecraft.core.particles.DustParticleOptions ORANGE =
            new net.minecraft.core.particles.DustParticleOptions(new org.joml.Vector3f(1f, 0.55f, 0.2f), 1.2f);
    /** Power a reactor built hot starts at. */
    private static final double HOT_START_POWER = 0.05;


    /** The outline of a box of blocks, as dust along the edges. */
    private static void frame(ServerLevel level, BlockPos origin,
                               int x0, int y0, int z0, int x1, int y1, int z1,
                               net.minecraft.core.particles.DustParticleOptions ink) {
        // Each edge gets 13 evenly spaced points, both ends included, from x0 to x1 + 1, so the
        // outline runs along the outer faces of the blocks. Example: the reactor shell, x 0..4, is
        // 5 wide, so its points are 5/12 ≈ 0.42 apart; 12 edges give 156 particles per call.
        for (int i = 0; i <= 12; i++) {
            double t = i / 12.0;
            double x = origin.m_123341_() + x0 + (x1 - x0 + 1) * t;
            double y = origin.m_123342_() + y0 + (y1 - y0 + 1) * t;
            double z = origin.m_123343_() + z0 + (z1 - z0 + 1) * t;
            // the edges along x, then y, then z
            for (int cy : new int[]{y0, y1 + 1}) for (int cz : new int[]{z0, z1 + 1})
                level.m_8767_(ink, x, origin.m_123342_() + cy, origin.m_123343_() + cz, 1, 0, 0, 0, 0);
            for (int cx : new int[]{x0, x1 + 1}) for (int cz : new int[]{z0, z1 + 1})
                level.m_8767_(ink, origin.m_123341_() + cx, y, origin.m_123343_() + cz, 1, 0, 0, 0, 0);
            for (int cx : new int[]{x0, x1 + 1}) for (int cy : new int[]{y0, y1 + 1})
                level.m_8767_(ink, origin.m_123341_() + cx, origin.m_123342_() + cy, z, 1, 0, 0, 0, 0);
        }
    }
}

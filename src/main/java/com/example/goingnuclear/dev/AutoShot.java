/*
 * Drives a scripted, tick-by-tick capture session on the client. Once the title screen appears, it
 * loads the world named by WORLD and picks one plan from the flag file's text. Each plan fills the
 * shared STEPS queue up front with timed actions that build scenes, move the player and save
 * screenshots. onClientTick is the only driver: it takes one step at a time, holding plain steps
 * for their delay and polling guarded steps until their condition holds or their tick budget runs
 * out. World work goes through onServer onto the integrated server thread, and waitFor carries its
 * answer back through FLAG_SET. All state is static and never reset, so a session runs one plan
 * once.
 */
package com.example.goingnuclear.dev;

import com.example.goingnuclear.compat.Caps;
import com.example.goingnuclear.item.ReactorBuilder;
import com.example.goingnuclear.reactor.ReactorControllerBlockEntity;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

/**
 * Dev-only automated screenshot runner.
 *
 * Active outside production when goingnuclear_autoshot.txt exists in the
 * game directory; its contents pick the plan (ponder:ids:seconds, rods,
 * steam, pipe, fx, or the default plant tour). From the title screen it
 * loads the shot world, then runs a queue of timed steps.
 */
public final class AutoShot {

    /**
     * Read both by enabled, which only checks that the file exists, and by flagContents, which
     * reads the text that selects the plan.
     */
    public static final String FLAG = "goingnuclear_autoshot.txt";

    // set by server-side checks, read by guarded wait steps
    private static final AtomicBoolean FLAG_SET = new AtomicBoolean();

    private static final Logger LOG = LogUtils.getLogger();

    /**
     * Name of the save that onClientTick asks to load from the title screen.
     */
    private static final String WORLD = "GN Shot";

    public static boolean enabled() {
        if (FMLEnvironment.production) {
            return false;
        }
        // Only the file's existence is checked here; flagContents reads its contents. Always false
        // in production.
        return new java.io.File(Minecraft.m_91087_().f_91069_, FLAG).exists();
    }

    /**
     * One queued action. When until is null the step is plain: action runs once and delay is the
     * number of ticks to hold before the next step. When until is set, delay is instead the most
     * ticks to poll before giving up, and action is the re-poke rerun while polling.
     */
    private record Step(int delay, Runnable action, BooleanSupplier until) {}

    /**
     * Filled completely by one plan method before the first step runs; index points at the next
     * step to run and only moves forward.
     */
    private static final List<Step> STEPS = new ArrayList<>();
    private static int index;
    /**
     * Countdown for plain steps; the post-decrement check in onClientTick lets it go negative, and
     * any value of zero or below means the next step may run.
     */
    private static int timer;
    /**
     * Ticks spent on the current guarded step; reset to zero whenever a guarded step ends.
     */
    private static int waited;
    /**
     * Latched once the world load has been requested, so the title screen check fires only once
     * per game session.
     */
    private static boolean worldRequested;
    /**
     * Latched before planning, so a plan is built at most once even if its method throws.
     */
    private static boolean planned;

    private AutoShot() {}

    public static void onClientTick(TickEvent.ClientTickEvent ev) {
        // Only the END phase counts, so the queue advances exactly once per client tick.
        if (ev.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();

        if (!worldRequested) {
            // Nothing happens until a TitleScreen is showing; after the request, every tick
            // returns here until the player and integrated server both exist below.
            if (mc.f_91080_ instanceof TitleScreen) {
                worldRequested = true;
                // fixed window size for consistent captures
                mc.m_91268_().m_166447_(1600, 1000);
                mc.f_91066_.f_92126_ = false;
                mc.m_231466_().m_233133_(new TitleScreen(), WORLD);
            }
            return;
        }
        // Both the client player and the integrated server are needed by onServer, so the queue
        // waits for both after the world loads.
        if (mc.f_91074_ == null || mc.m_91092_() == null) return;

        if (!planned) {
            planned = true;
            // flagContents is re-read for each test. "ponder" must start the raw text, so leading
            // whitespace defeats it. The other keywords match anywhere and are tested in order:
            // text holding both "rods" and "steam" runs planRods. Empty or unreadable text falls
            // through to the default plan.
            if (flagContents(mc).startsWith("ponder")) planPonder(mc, flagContents(mc).trim());
            else if (flagContents(mc).contains("rods")) planRods(mc);
            else if (flagContents(mc).contains("steam")) planSteam(mc);
            else if (flagContents(mc).contains("pipe")) planPipe(mc);
            else if (flagContents(mc).contains("fx")) planFx(mc);
            else plan(mc);
            // With timer at 60, the check below returns for 60 ticks (60 down to 1). On the 61st
            // tick it compares 0 > 0, leaves timer at -1 and runs the first step.
            timer = 60;   // grace period after joining
        }
        // timer is decremented even after the queue is exhausted, so it keeps falling below zero
        // once all steps have run.
        if (timer-- > 0 || index >= STEPS.size()) return;
        Step s = STEPS.get(index);
        if (s.until() != null) {
            // guarded wait: proceed when satisfied, give up after s.delay()
            if (s.until().getAsBoolean() || waited >= s.delay()) {
                if (waited >= s.delay())
                    LOG.warn("AutoShot: gave up waiting at step {}", index);
                index++;
                waited = 0;
                // Clearing the shared flag here keeps a true answer from this wait from instantly
                // satisfying the next waitFor step.
                FLAG_SET.set(false);
            } else {
                // The re-poke runs at waited 0, 20, 40 and so on. A waitFor check therefore
                // reaches the server once per 20 ticks, and a 2400-tick budget allows at most 120
                // checks.
                if (waited % 20 == 0) s.action().run();   // re-poke
                waited++;
            }
            // A guarded step never sets timer, so the step after it runs on the very next tick.
            return;
        }
        // index moves before the action runs, so an action that throws is not retried on the next
        // tick.
        index++;
        s.action().run();
        // A delay of d puts the next step d + 1 ticks later: the tick that runs the action sets
        // timer, then d ticks pass the check, then the next tick proceeds. For example, step(40,
        // ...) then step(5, ...) fires the second action 41 ticks after the first.
        timer = s.delay();
    }

    /**
     * Queues a plain step at plan time; wait is how long to hold after action runs, not before.
     */
    private static void step(int wait, Runnable action) {
        STEPS.add(new Step(wait, action, null));
    }

    /**
     * Builds a guarded step whose poke clears FLAG_SET and then posts check to the server thread.
     * The until test just reads FLAG_SET, so a server answer only becomes visible on a later
     * client tick, after the server has run the posted job.
     */
    private static void waitFor(Minecraft mc, int maxTicks,
                                java.util.function.BiPredicate<net.minecraft.server.level.ServerLevel,
                                    ServerPlayer> check) {
        STEPS.add(new Step(maxTicks, () -> {
            FLAG_SET.set(false);
            onServer(mc, (l, p) -> FLAG_SET.set(check.test(l, p)));
        }, FLAG_SET::get));
    }

    /**
     * Guarded step whose condition is read on the client thread directly, unlike waitFor; action
     * is rerun every 20 polling ticks until the condition holds or maxTicks pass.
     */
    private static void waitClient(int maxTicks, BooleanSupplier until, Runnable action) {
        STEPS.add(new Step(maxTicks, action, until));
    }

    /**
     * Guarded move: each poke passes if the m_82557_ value between the player and the target is
     * below 1.0; otherwise it issues the m_8999_ call toward the target and reports false. The
     * next poke, 20 ticks later, checks again, up to 400 ticks.
     */
    private static void goTo(Minecraft mc, Vec3 to, float yaw, float pitch) {
        waitFor(mc, 400, (l, p) -> {
            if (p.m_20182_().m_82557_(to) < 1.0) return true;
            p.m_8999_(l, to.f_82479_, to.f_82480_, to.f_82481_, yaw, pitch);
            return false;
        });
    }

    /**
     * Logs one line from the controller's snapshot on the server thread; the indexed ext values
     * are printed under the labels in the format string. If no controller block entity is at ctrl,
     * nothing is logged.
     */
    private static void logPlant(Minecraft mc, BlockPos ctrl, String tag) {
        onServer(mc, (l, p) -> {
            var be = l.m_7702_(ctrl);
            if (be instanceof ReactorControllerBlockEntity rc) {
                var s = rc.snapshot();
                float[] e = s.ext();
                LOG.info("AutoShot {}: state={} power={} flux={} tempC={} pressure={} coolant={}/{} void={} dnbr={} thermal={} sinkSteam={} chainLinked={} scram={} kEff={}",
                    tag, s.state(), s.power(), s.flux(), s.temperature(), s.pressure(),
                    s.coolant(), s.coolantMax(), e[6], e[5], e[8], e[26], e[27], s.scram(), s.kEff());
            }
        });
    }

    /** Server-side work runs on the server thread, player re-resolved there. */
    private static void onServer(Minecraft mc, java.util.function.BiConsumer<net.minecraft.server.level.ServerLevel,
                                                                            ServerPlayer> job) {
        // The server and the player's UUID are read on the client thread when the step runs. The
        // player object is resolved again inside the posted task, so the job gets the server-side
        // player and level.
        MinecraftServer srv = mc.m_91092_();
        UUID id = mc.f_91074_.m_20148_();
        srv.execute(() -> {
            ServerPlayer player = srv.m_6846_().m_11259_(id);
            // If the player cannot be found by UUID on the server, the job is dropped without any
            // log.
            if (player != null) job.accept(player.m_284548_(), player);
        });
    }

    /**
     * Saves under the game directory with a "gn_" prefix, so shot(mc, "pipe_a") produces
     * gn_pipe_a.png. The result callback ignores its message, so failures are not reported here.
     */
    private static void shot(Minecraft mc, String name) {
        Screenshot.m_92295_(mc.f_91069_, "gn_" + name + ".png", mc.m_91385_(),
                msg -> {});
    }

    private static net.minecraft.world.level.block.Block create(String path) {
        // Looks up a block by path in the "create" namespace, for example create("fluid_pipe") for
        // the pipe used in planPipe.
        return BuiltInRegistries.f_256975_.m_7745_(new net.minecraft.resources.ResourceLocation("create", path));
    }

    private static net.minecraft.world.level.block.state.BlockState with(
            net.minecraft.world.level.block.state.BlockState st, String prop, String value) {
        // Looks up a property by name on the state's block. A block without that property gets the
        // state back unchanged, so with(state, "axis", "x") is a no-op on blocks that have no
        // axis.
        var p = st.m_60734_().m_49965_().m_61081_(prop);
        return p == null ? st : set(st, p, value);
    }

    private static <T extends Comparable<T>> net.minecraft.world.level.block.state.BlockState set(
            net.minecraft.world.level.block.state.BlockState st,
            net.minecraft.world.level.block.state.properties.Property<T> p, String value) {
        // The type parameter ties the parsed value to its property so m_61124_ type-checks. A
        // value the property cannot parse also leaves the state unchanged.
        return p.m_6215_(value).map(t -> st.m_61124_(p, t)).orElse(st);
    }

    /** Block states for the model row, in shot order. */
    private static java.util.List<net.minecraft.world.level.block.state.BlockState> gallery() {
        // The list order fixes both each model's spot in the row (index times 4 along x in plan)
        // and the two-digit index in its shot name, so inserting an entry shifts every later file
        // name.
        java.util.List<net.minecraft.world.level.block.state.BlockState> g =
            new java.util.ArrayList<>();
        g.add(com.example.goingnuclear.registry.ModBlocks.CONTROL_DESK.get()
            .m_49966_().m_61124_(net.minecraft.world.level.block.HorizontalDirectionalBlock.f_54117_,
                Direction.SOUTH));
        g.add(com.example.goingnuclear.registry.ModBlocks.REACTOR_CONTROLLER.get()
            .m_49966_().m_61124_(net.minecraft.world.level.block.HorizontalDirectionalBlock.f_54117_,
                Direction.SOUTH));
        g.add(com.example.goingnuclear.registry.ModBlocks.CONTROL_ROD.get().m_49966_());
        g.add(com.example.goingnuclear.registry.ModBlocks.FUEL_CHANNEL.get().m_49966_());
        g.add(com.example.goingnuclear.registry.ModBlocks.REACTOR_NOZZLE.get().m_49966_()
            .m_61124_(com.example.goingnuclear.reactor.ReactorPortBlock.MODE,
                com.example.goingnuclear.reactor.ReactorPortKind.HOT_LEG));
        g.add(com.example.goingnuclear.registry.ModBlocks.GAS_CENTRIFUGE.get().m_49966_());
        g.add(com.example.goingnuclear.registry.ModBlocks.SPENT_FUEL_POOL.get().m_49966_());
        g.add(com.example.goingnuclear.registry.ModBlocks.DRY_CASK.get().m_49966_());
        g.add(with(com.example.goingnuclear.registry.ModBlocks.STEAM_TURBINE.get()
            .m_49966_(), "axis", "x"));
        g.add(com.example.goingnuclear.registry.ModBlocks.REACTOR_CASING.get().m_49966_());
        g.add(com.example.goingnuclear.registry.ModBlocks.REACTOR_GLASS.get().m_49966_());
        g.add(com.example.goingnuclear.registry.ModBlocks.GRAPHITE_MODERATOR.get().m_49966_());
        return g;
    }

    /** Teleport a server player so its eyes sit at from, looking at at. */
    private static void look(net.minecraft.server.level.ServerLevel l, ServerPlayer p,
                             Vec3 from, Vec3 at) {
        double dx = at.f_82479_ - from.f_82479_, dy = at.f_82480_ - from.f_82480_,
               dz = at.f_82481_ - from.f_82481_;
        // Yaw is atan2(-dx, dz) in degrees. Looking from the origin toward +z (dx 0, dz 1) gives
        // 0, and toward +x (dx 1, dz 0) gives -90.
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        // Pitch is the negated elevation angle, so a target one block up and one block across (dy
        // 1, horizontal 1) gives -45, and a target below gives a positive pitch.
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        // m_20192_() is subtracted from the y of from, so the target position sits that far below
        // the requested viewpoint, matching the eye placement stated above.
        p.m_8999_(l, from.f_82479_, from.f_82480_ - p.m_20192_(), from.f_82481_,
            yaw, pitch);
    }

    /** Contents of the flag file, selecting the plan; empty if unreadable. */
    private static String flagContents(Minecraft mc) {
        // Read fresh on every call; onClientTick may call this up to five times while picking the
        // plan.
        try {
            return java.nio.file.Files.readString(
                new java.io.File(mc.f_91069_, FLAG).toPath());
        } catch (java.io.IOException e) {
            // Any I/O failure yields the empty string, which matches no keyword and so selects the
            // default plan.
            return "";
        }
    }

    /** Control rod shots: rods in, out, moving, during SCRAM, plus a lone rod. */
    private static void planRods(Minecraft mc) {
        // All world plans use this same base, and the controller is expected at base offset (1, 2,
        // 4) once ReactorBuilder has built the plant.
        final BlockPos base = new BlockPos(6000, 120, 6000);
        final BlockPos ctrl = base.m_7918_(1, 2, 4);
        final BlockPos face = base.m_7918_(2, 5, 2);   // rod drive read on the client
        // Runs on the server; the three calls on p are made together before the goTo that follows.
        step(20, () -> onServer(mc, (l, p) -> {
            p.m_143403_(net.minecraft.world.level.GameType.CREATIVE);
            p.m_150110_().f_35935_ = true;
            p.m_6885_();
        }));
        // Puts the player at base offset (4.5, 4, -7.5) before building, so the area around the
        // plant is in range; the guarded goTo holds the queue until the player is within range.
        goTo(mc, new Vec3(base.m_123341_() + 4.5, base.m_123342_() + 4,
            base.m_123343_() - 7.5), 0f, 20f);
        step(40, () -> onServer(mc, (l, p) -> {
            MinecraftServer s = l.m_7654_();
            l.m_46469_().m_46170_(net.minecraft.world.level.GameRules.f_46140_).m_46246_(false, s);
            l.m_46469_().m_46170_(net.minecraft.world.level.GameRules.f_46150_).m_46246_(false, s);
            l.m_46469_().m_46170_(net.minecraft.world.level.GameRules.f_46134_).m_46246_(false, s);
            l.m_8615_(6000L);
            l.m_8606_(12000, 0, false, false);
            // Clears a 31 by 33 column footprint (x -10..20, z -12..20). Each column gets a layer
            // at y -1 and 17 layers of f_50016_ from y 0 to 16, which is 1023 floor sets and 17391
            // fill sets.
            for (int fx = -10; fx <= 20; fx++) for (int fz = -12; fz <= 20; fz++) {
                l.m_7731_(base.m_7918_(fx, -1, fz),
                    net.minecraft.world.level.block.Blocks.f_50498_.m_49966_(), 2);
                for (int fy = 0; fy <= 16; fy++)
                    l.m_7731_(base.m_7918_(fx, fy, fz),
                        net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 2);
            }
            // Unlike the steam, fx and default plans, this passes false as the last argument.
            ReactorBuilder.start(l, base, p, false);
            // lone control rod for the close-up
            l.m_7731_(base.m_7918_(12, 0, 2),
                com.example.goingnuclear.registry.ModBlocks.CONTROL_ROD.get().m_49966_(), 3);
        }));
        // Waits up to 2400 ticks for an assembled controller with fuel above zero. On timeout the
        // warning is logged and the plan carries on regardless.
        waitFor(mc, 2400, (l, p) -> {
            var c = l.m_7702_(ctrl);
            return c instanceof ReactorControllerBlockEntity rc && rc.isAssembled()
                && rc.snapshot().fuel() > 0;
        });
        step(40, () -> {
            mc.f_91066_.f_92062_ = true;
            mc.f_91066_.m_231837_().m_231514_(55);
            onServer(mc, (l, p) -> p.m_143403_(net.minecraft.world.level.GameType.SPECTATOR));
        });
        // c is the centre of block base plus (2, 0, 2); both camera presets below are offsets from
        // it.
        final Vec3 c = Vec3.m_82512_(base).m_82520_(2, 0, 2);
        // roof view of the rods
        Runnable hi = () -> onServer(mc, (l, p) ->
            look(l, p, c.m_82520_(6.5, 9.5, 8.5), c.m_82520_(0, 6, 0)));
        // view through the glass wall
        Runnable lo = () -> onServer(mc, (l, p) ->
            look(l, p, c.m_82520_(1.0, 2.2, 7.5), c.m_82520_(0.5, 1.8, 0)));
        // Each call enqueues a step at plan time rather than acting immediately, so where it is
        // called fixes its place in the queue. The step sets the controller's insertion on the
        // server and holds 5 ticks.
        java.util.function.BiConsumer<Integer, String> press = (amt, tag) -> step(5, () -> onServer(mc, (l, p) -> {
            var be = l.m_7702_(ctrl);
            if (be instanceof ReactorControllerBlockEntity rc) {
                rc.setInsertion(amt);
            }
        }));
        // The client-side log reads the rod drive at face from the client world at once. The
        // server-side log is posted to the server thread, so it may print after the screenshot is
        // taken.
        java.util.function.Consumer<String> grab = tag -> {
            if (mc.f_91073_ != null) {
                var be = mc.f_91073_.m_7702_(face);
                if (be instanceof com.example.goingnuclear.reactor.ControlRodDriveBlockEntity cr)
                    LOG.info("AutoShot {}: client rod insertion={} depth={}", tag,
                        cr.insertion(1f), cr.depth());
            }
            onServer(mc, (l, p) -> {
                var be = l.m_7702_(ctrl);
                if (be instanceof ReactorControllerBlockEntity rc)
                    LOG.info("AutoShot {}: server insertion={} scram={} problem={}",
                        tag, rc.getInsertion(), rc.isScrammed(), rc.snapshot().state());
            });
            shot(mc, tag);
        };
        step(40, hi); step(5, () -> grab.accept("rods_in_roof"));
        step(20, lo);  step(5, () -> grab.accept("rods_in_glass"));
        // Insertion is set to 0 here; hi runs 6 ticks later and the shot another 141 ticks after
        // that, giving the rods time to travel before the rods_out pair.
        press.accept(0, "out");
        step(140, hi);  step(5, () -> grab.accept("rods_out_roof"));
        step(20, lo);  step(5, () -> grab.accept("rods_out_glass"));
        step(20, hi);
        // Timing for the mid-travel shot: setInsertion(100) at tick T, the empty step at T+6, and
        // the shot at T+55 (6 + 48 + 1), before the rods can finish moving.
        press.accept(100, "moving");
        step(48, () -> {});   // catch the rods mid-travel
        step(1, () -> grab.accept("rods_moving_roof"));
        press.accept(0, "out2");
        step(140, () -> {});  // let the rods settle before the scram test
        // Rods out: fire the remote SCRAM, then capture the drop.
        step(5, () -> onServer(mc, (l, p) -> {
            var be = l.m_7702_(ctrl);
            if (be instanceof ReactorControllerBlockEntity rc) rc.remoteScram();
        }));
        // The scram is fired at tick T, rods_scram_a is taken at T+6 and rods_scram_b at T+11 (a
        // 4-tick hold gives 5 ticks), catching the drop at two points.
        step(4, () -> grab.accept("rods_scram_a"));
        step(30, () -> grab.accept("rods_scram_b"));
        // Close-up of the lone control rod.
        step(30, () -> onServer(mc, (l, p) ->
            look(l, p, Vec3.m_82512_(base.m_7918_(12, 0, 2)).m_82520_(2.2, 2.4, 2.2),
                Vec3.m_82512_(base.m_7918_(12, 0, 2)).m_82520_(0.0, 0.6, 0.0))));
        step(5, () -> grab.accept("rods_single"));
        // Every plan ends with this same client call as its last queued step.
        step(40, mc::m_91395_);
    }

    /** Steam plant run: powers the reactor, logs reactor, turbine and pump
     * readings, then photographs the plant. */
    private static void planSteam(Minecraft mc) {
        final BlockPos base = new BlockPos(6000, 120, 6000);
        final BlockPos ctrl = base.m_7918_(1, 2, 4);
        step(20, () -> onServer(mc, (l, p) -> {
            p.m_143403_(net.minecraft.world.level.GameType.CREATIVE);
            p.m_150110_().f_35935_ = true;
            p.m_6885_();
        }));
        goTo(mc, new Vec3(base.m_123341_() + 4.5, base.m_123342_() + 4,
            base.m_123343_() - 7.5), 0f, 20f);
        step(40, () -> onServer(mc, (l, p) -> {
            MinecraftServer s = l.m_7654_();
            l.m_46469_().m_46170_(net.minecraft.world.level.GameRules.f_46140_).m_46246_(false, s);
            l.m_46469_().m_46170_(net.minecraft.world.level.GameRules.f_46150_).m_46246_(false, s);
            l.m_46469_().m_46170_(net.minecraft.world.level.GameRules.f_46134_).m_46246_(false, s);
            l.m_8615_(6000L);
            l.m_8606_(12000, 0, false, false);
            for (int fx = -10; fx <= 20; fx++) for (int fz = -12; fz <= 20; fz++) {
                l.m_7731_(base.m_7918_(fx, -1, fz),
                    net.minecraft.world.level.block.Blocks.f_50498_.m_49966_(), 2);
                for (int fy = 0; fy <= 16; fy++)
                    l.m_7731_(base.m_7918_(fx, fy, fz),
                        net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 2);
            }
            // Passes true as the last argument to the builder, like the fx and default plans.
            ReactorBuilder.start(l, base, p, true);
        }));
        waitFor(mc, 2400, (l, p) -> {
            var c = l.m_7702_(ctrl);
            return c instanceof ReactorControllerBlockEntity rc && rc.isAssembled()
                && rc.snapshot().fuel() > 0;
        });
        // An extra 61-tick hold after the controller is ready, before it is powered on.
        step(60, () -> {});
        // Built once and reused by every log step. It gathers the controller reading, each turbine
        // found at base (6, 7, z) for z 0 to 2, and the two pump positions into one line; missing
        // block entities are simply left out of the line.
        Runnable log = () -> onServer(mc, (l, p) -> {
            StringBuilder sb = new StringBuilder();
            var be = l.m_7702_(ctrl);
            if (be instanceof ReactorControllerBlockEntity rc) {
                var s = rc.snapshot();
                sb.append(String.format("reactor: state=%s power=%.3f T=%.0f p=%.0f coolant=%d/%d steamRate=%.0f out=%d cold=%d ins=%d scram=%s chain=%.0f | ",
                    s.state(), s.power(), s.temperature(), s.pressure(), s.coolant(), s.coolantMax(),
                    rc.steamRate(), rc.outBuffer.getFluidAmount(), rc.coldBuffer.getFluidAmount(),
                    rc.getInsertion(), rc.isScrammed(), rc.chainSteam()));
            }
            for (int z = 0; z <= 2; z++) {
                var tb = l.m_7702_(base.m_7918_(6, 7, z));
                if (tb instanceof com.example.goingnuclear.machine.SteamTurbineBlockEntity t)
                    sb.append(String.format("T%d rpm=%.0f steam=%.0f | ", z, t.getSpeed(), t.steamRate()));
            }
            for (BlockPos pp : new BlockPos[] {base.m_7918_(6, 5, 1), base.m_7918_(5, 5, 3)}) {
                var kb = l.m_7702_(pp);
                if (kb instanceof com.simibubi.create.content.kinetics.base.KineticBlockEntity k)
                    sb.append("pump").append(pp.m_123342_() - base.m_123342_())
                      .append(pp.m_123341_() - base.m_123341_())
                      .append(" rpm=").append(k.getSpeed()).append(" ");
            }
            LOG.info("AutoShot steam: {}", sb);
        });
        step(5, () -> onServer(mc, (l, p) -> {
            var c = l.m_7702_(ctrl);
            if (c instanceof ReactorControllerBlockEntity rc) {
                // Powered on and set to insertion 30 in the same server task, so the first log
                // step sees both changes applied.
                rc.powerOn();
                rc.setInsertion(30);
            }
        }));
        // Twelve log steps, each 101 ticks apart, covering about 1212 ticks of running before the
        // photos.
        for (int i = 0; i < 12; i++) step(100, log);
        step(20, () -> {
            mc.f_91066_.f_92062_ = true;
            mc.f_91066_.m_231837_().m_231514_(55);
            onServer(mc, (l, p) -> p.m_143403_(net.minecraft.world.level.GameType.SPECTATOR));
        });
        Vec3 c = Vec3.m_82512_(base);
        step(40, () -> onServer(mc, (l, p) ->
            look(l, p, c.m_82520_(13, 9, 9), c.m_82520_(5, 4, 1.5))));
        step(5, () -> shot(mc, "steam_plant_a"));
        step(40, () -> onServer(mc, (l, p) ->
            look(l, p, c.m_82520_(11, 6, -6), c.m_82520_(5.5, 5, 1.5))));
        step(5, () -> shot(mc, "steam_plant_b"));
        step(40, () -> onServer(mc, (l, p) ->
            look(l, p, c.m_82520_(2.5, 3.2, 10.5), c.m_82520_(2.5, 2.6, 2))));
        step(5, () -> shot(mc, "steam_glass"));
        // A final reading after the three photos, so the log shows the plant state at the time of
        // the shots.
        step(5, log);
        step(40, mc::m_91395_);
    }

    /** Fluid pipe test rig: two pipe demos and a turbine with pipes around
     * it, logged and photographed. */
    private static void planPipe(Minecraft mc) {
        final BlockPos base = new BlockPos(6000, 120, 6000);
        step(20, () -> onServer(mc, (l, p) -> {
            // This plan sets spectator directly and skips the creative, goTo and reactor build
            // steps used by the other world plans.
            p.m_143403_(net.minecraft.world.level.GameType.SPECTATOR);
            l.m_8615_(6000L);
            // Clears a smaller 17 by 13 footprint (x -4..12, z -4..8) with fill layers only up to
            // y 6.
            for (int fx = -4; fx <= 12; fx++) for (int fz = -4; fz <= 8; fz++) {
                l.m_7731_(base.m_7918_(fx, -1, fz),
                    net.minecraft.world.level.block.Blocks.f_50498_.m_49966_(), 2);
                for (int fy = 0; fy <= 6; fy++)
                    l.m_7731_(base.m_7918_(fx, fy, fz),
                        net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 2);
            }
            var pipe = create("fluid_pipe");
            var pump = create("mechanical_pump");
            // Two identical pipe demos side by side, six blocks apart.
            for (int dx : new int[] {0, 6}) {
                BlockPos o = base.m_7918_(dx, 0, 0);
                for (int x = 0; x <= 2; x++) l.m_7731_(o.m_7918_(x, 0, 0), pipe.m_49966_(), 3);
                l.m_7731_(o.m_7918_(1, 1, 0), pipe.m_49966_(), 3);
                for (int x = 0; x <= 2; x++) l.m_7731_(o.m_7918_(x, 0, 3), pipe.m_49966_(), 3);
                l.m_7731_(o.m_7918_(1, 0, 2), pipe.m_49966_(), 3);
                l.m_7731_(o.m_7918_(1, 0, 4), pipe.m_49966_(), 3);
                // downward pump between two pipes
                l.m_7731_(o.m_7918_(4, 1, 0), with(pump.m_49966_(), "facing", "down"), 3);
                l.m_7731_(o.m_7918_(4, 0, 0), pipe.m_49966_(), 3);
                l.m_7731_(o.m_7918_(4, 2, 0), pipe.m_49966_(), 3);
            }
            // z-axis turbine with pipes two blocks below, above and east
            BlockPos tb = base.m_7918_(4, 2, 7);
            l.m_7731_(tb, with(com.example.goingnuclear.registry.ModBlocks.STEAM_TURBINE.get().m_49966_(),
                "axis", "z"), 3);
            l.m_7731_(tb.m_6625_(2), create("fluid_pipe").m_49966_(), 3);
            l.m_7731_(tb.m_6630_(2), create("fluid_pipe").m_49966_(), 3);
            l.m_7731_(tb.m_122030_(2), create("fluid_pipe").m_49966_(), 3);
            // refresh pipe connection states after placement
            for (int x = -1; x <= 12; x++) for (int y = 0; y <= 4; y++)
            for (int z = -1; z <= 9; z++) {
                BlockPos q = base.m_7918_(x, y, z);
                var st = l.m_8055_(q);
                if (st.m_60734_() instanceof com.simibubi.create.content.fluids.pipes.FluidPipeBlock pipeBlock)
                    l.m_7731_(q, pipeBlock.updateBlockState(st, Direction.UP, null, l, q), 3);
            }
        }));
        // Logs the blocks next to the turbine and what Caps and the Create pipe helpers report for
        // the block below it, so connection results can be compared with the pipe_a and pipe_b
        // photos.
        step(20, () -> onServer(mc, (l, p) -> {
            BlockPos tb = base.m_7918_(4, 2, 7);
            LOG.info("AutoShot pipe: part below={} pipe below={} pipe above={} pipe east={}", l.m_8055_(tb.m_7495_()), l.m_8055_(tb.m_6625_(2)), l.m_8055_(tb.m_6630_(2)), l.m_8055_(tb.m_122030_(2)));
            LOG.info("AutoShot pipe: capDown={} capUp={} be={}",
                Caps.fluid(l, tb.m_7495_(), Direction.DOWN), Caps.fluid(l, tb.m_7494_(), Direction.UP), l.m_7702_(tb.m_7495_()));
            LOG.info("AutoShot pipe: hasFluidCap={} canConnect={}", com.simibubi.create.content.fluids.FluidPropagator.hasFluidCapability(l, tb.m_7495_(), Direction.DOWN), com.simibubi.create.content.fluids.pipes.FluidPipeBlock.canConnectTo(l, tb.m_7495_(), l.m_8055_(tb.m_7495_()), Direction.UP));
        }));
        step(60, () -> {
            mc.f_91066_.f_92062_ = true;
            mc.f_91066_.m_231837_().m_231514_(50);
        });
        Vec3 c = Vec3.m_82512_(base);
        // Both shots aim at base-centre offset (4.5, 0.4, 1.5), between the demos: pipe_a from the
        // low-z side and pipe_b from the high-z side.
        step(30, () -> onServer(mc, (l, p) -> look(l, p, c.m_82520_(4.5, 3.5, -3.5), c.m_82520_(4.5, 0.4, 1.5))));
        step(5, () -> shot(mc, "pipe_a"));
        step(30, () -> onServer(mc, (l, p) -> look(l, p, c.m_82520_(4.5, 2.2, 7.5), c.m_82520_(4.5, 0.4, 1.5))));
        step(5, () -> shot(mc, "pipe_b"));
        step(20, mc::m_91395_);
    }

    /** Effects rig: a powered reactor at night, then SCRAM alarm and rod
     * lamp shots. */
    private static void planFx(Minecraft mc) {
        final BlockPos base = new BlockPos(6000, 120, 6000);
        final BlockPos ctrl = base.m_7918_(1, 2, 4);
        step(20, () -> onServer(mc, (l, p) -> {
            p.m_143403_(net.minecraft.world.level.GameType.CREATIVE);
            p.m_150110_().f_35935_ = true;
            p.m_6885_();
        }));
        goTo(mc, new Vec3(base.m_123341_() + 4.5, base.m_123342_() + 4,
            base.m_123343_() - 7.5), 0f, 20f);
        step(40, () -> onServer(mc, (l, p) -> {
            MinecraftServer s = l.m_7654_();
            // Only one game rule is switched here, and the time value differs from the other world
            // plans.
            l.m_46469_().m_46170_(net.minecraft.world.level.GameRules.f_46140_).m_46246_(false, s);
            l.m_8615_(18000L);
            for (int fx = -10; fx <= 20; fx++) for (int fz = -12; fz <= 20; fz++) {
                l.m_7731_(base.m_7918_(fx, -1, fz),
                    net.minecraft.world.level.block.Blocks.f_50498_.m_49966_(), 2);
                for (int fy = 0; fy <= 16; fy++)
                    l.m_7731_(base.m_7918_(fx, fy, fz),
                        net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 2);
            }
            ReactorBuilder.start(l, base, p, true);
        }));
        waitFor(mc, 2400, (l, p) -> {
            var c = l.m_7702_(ctrl);
            return c instanceof ReactorControllerBlockEntity rc && rc.isAssembled()
                && rc.snapshot().fuel() > 0;
        });
        step(5, () -> onServer(mc, (l, p) -> {
            var c = l.m_7702_(ctrl);
            if (c instanceof ReactorControllerBlockEntity rc) {
                // Same start sequence as planSteam but at insertion 20.
                rc.powerOn();
                rc.setInsertion(20);
            }
        }));
        // The hold is 300 ticks; at the standard 20 ticks per second, the HUD and mode changes are
        // followed by about 15 seconds of running before the first shot.
        step(300, () -> {   // let the reactor run ~15 s
            mc.f_91066_.f_92062_ = true;
            mc.f_91066_.m_231837_().m_231514_(55);
            onServer(mc, (l, p) -> p.m_143403_(net.minecraft.world.level.GameType.SPECTATOR));
        });
        Vec3 c = Vec3.m_82512_(base);
        step(30, () -> onServer(mc, (l, p) ->
            look(l, p, c.m_82520_(2, 2.4, 6.6), c.m_82520_(2, 1.8, 2))));
        step(5, () -> shot(mc, "fx_cherenkov"));
        // The scram goes off 6 ticks after fx_cherenkov, and the camera moves toward the
        // controller area 21 ticks later.
        step(20, () -> onServer(mc, (l, p) -> {
            var be = l.m_7702_(ctrl);
            if (be instanceof ReactorControllerBlockEntity rc) rc.remoteScram();
        }));
        step(30, () -> onServer(mc, (l, p) -> look(l, p,
            c.m_82520_(2.2, 2.8, 6.3), c.m_82520_(1.0, 2.35, 4.4))));
        // fx_alarm_a and fx_alarm_b are taken 4 ticks apart, so the pair can catch different
        // moments of the alarm.
        step(3, () -> shot(mc, "fx_alarm_a"));
        step(5, () -> shot(mc, "fx_alarm_b"));
        step(20, () -> onServer(mc, (l, p) -> look(l, p,
            c.m_82520_(4.6, 7.4, 5.8), c.m_82520_(2, 6.4, 2))));
        step(5, () -> shot(mc, "fx_rodlamp"));
        step(20, mc::m_91395_);
    }

    /** Opens the Ponder screen for each item and saves one shot every 4 s.
     * spec: ponder[:id1,id2[:seconds]]. */
    private static void planPonder(Minecraft mc, String spec) {
        // For "ponder:reactor_controller,fuel_channel:20" this gives two ids and 20 seconds. A
        // bare "ponder" keeps the default id and 60 seconds. The caller trims the spec, but each
        // id and the seconds are trimmed again here.
        String[] parts = spec.split(":");
        String[] ids = parts.length > 1 ? parts[1].split(",") : new String[] { "reactor_controller" };
        // A seconds value that is not an integer makes parseInt throw out of onClientTick. Since
        // planned is already set, no plan is retried.
        int secs = parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 60;
        step(40, () -> mc.f_91066_.m_231928_().m_231514_(3));   // GUI scale 3
        for (String rawId : ids) {
            String id = rawId.trim();
            final int period = 4;
            step(10, () -> {
                net.minecraft.world.item.Item it = BuiltInRegistries.f_257033_
                    .m_7745_(new net.minecraft.resources.ResourceLocation(
                        "goingnuclear", id));
                // Item ids are looked up in the "goingnuclear" namespace, so the list takes bare
                // paths.
                mc.m_91152_(net.createmod.ponder.foundation.ui.PonderUI
                    .of(new net.minecraft.world.item.ItemStack(it)));
            });
            // secs / period uses integer division: 60 seconds gives 15 shots (_00 to _14), 20
            // gives 5, and any value under 4 gives none. The first shot lands 11 ticks after the
            // screen opens and each later one 81 ticks after the previous.
            for (int k = 0; k < secs / period; k++) {
                final int kk = k;
                step(20 * period, () -> shot(mc, "ponder_" + id + "_" + String.format("%02d", kk)));
            }
            // The close step runs 81 ticks after the last shot, then the next item's screen opens
            // 11 ticks later.
            step(10, () -> mc.m_91152_(null));
        }
        step(20, mc::m_91395_);
    }

    /**
     * Default plan: the full plant tour, covering the desk terminal pages before, during and after
     * a run, the remote scram, two plant views, one shot per gallery model and the turbine row.
     */
    private static void plan(Minecraft mc) {
        final BlockPos base = new BlockPos(6000, 120, 6000);
        // The desk is placed at base offset (2, 0, 8) facing NORTH, away from the plant; row
        // starts at base offset (0, 0, 20).
        final BlockPos desk = base.m_7918_(2, 0, 8);
        final BlockPos row = base.m_7918_(0, 0, 20);   // model row, off-plant
        final java.util.List<net.minecraft.world.level.block.state.BlockState> parts = gallery();

        // ---- 1. operator: creative + flight ----
        step(20, () -> onServer(mc, (l, p) -> {
            p.m_143403_(net.minecraft.world.level.GameType.CREATIVE);
            p.m_150110_().f_35935_ = true;
            p.m_6885_();
        }));
        // ---- 2. clear the area and build the plant and model row ----
        goTo(mc, new Vec3(base.m_123341_() + 4.5, base.m_123342_() + 4,
            base.m_123343_() - 7.5), 0f, 20f);
        step(40, () -> onServer(mc, (l, p) -> {
            MinecraftServer s = l.m_7654_();
            l.m_46469_().m_46170_(net.minecraft.world.level.GameRules.f_46140_).m_46246_(false, s);
            l.m_46469_().m_46170_(net.minecraft.world.level.GameRules.f_46150_).m_46246_(false, s);
            l.m_46469_().m_46170_(net.minecraft.world.level.GameRules.f_46134_).m_46246_(false, s);
            l.m_8615_(6000L);
            l.m_8606_(12000, 0, false, false);                  // hold clear skies
            // Wider clear than the other plans (x -10..64, z -12..32) so the model row fits. With
            // 12 gallery entries at 4-block spacing, models run from x 0 to 44 and the three
            // turbines sit at x 50, 51 and 52.
            for (int fx = -10; fx <= 64; fx++) for (int fz = -12; fz <= 32; fz++) {
                l.m_7731_(base.m_7918_(fx, -1, fz),
                    net.minecraft.world.level.block.Blocks.f_50498_.m_49966_(), 2);
                for (int fy = 0; fy <= 16; fy++)
                    l.m_7731_(base.m_7918_(fx, fy, fz),
                        net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 2);
            }
            ReactorBuilder.start(l, base, p, true);
            for (int i = 0; i < parts.size(); i++)
                l.m_7731_(row.m_7918_(i * 4, 0, 0), parts.get(i), 3);
            for (int i = 0; i < 3; i++)   // x-axis turbines for the row shot
                l.m_7731_(row.m_7918_(parts.size() * 4 + 2 + i, 0, 0),
                    with(com.example.goingnuclear.registry.ModBlocks.STEAM_TURBINE.get()
                        .m_49966_(), "axis", "x"), 3);
            l.m_7731_(desk, com.example.goingnuclear.registry.ModBlocks.CONTROL_DESK.get()
                .m_49966_().m_61124_(net.minecraft.world.level.block.HorizontalDirectionalBlock.f_54117_,
                    Direction.NORTH), 3);
        }));
        BlockPos ctrl = base.m_7918_(1, 2, 4);
        // wait until the controller is assembled with coolant and fuel
        waitFor(mc, 2400, (l, p) -> {
            var c = l.m_7702_(ctrl);
            return c instanceof ReactorControllerBlockEntity rc && rc.isAssembled()
                && rc.snapshot().coolant() > 0
                && rc.snapshot().fuel() > 0;
        });
        // Logs the starting reading, then holds 201 ticks before the desk setup.
        step(200, () -> logPlant(mc, ctrl, "t=0"));
        // ---- 3. desk: terminal page photos ----
        step(5, () -> {
            mc.f_91066_.m_231928_().m_231514_(3);
            mc.m_5741_();
        });
        // move to the desk and use it until its screen opens
        goTo(mc, new Vec3(desk.m_123341_() + 0.5, desk.m_123342_(),
            desk.m_123343_() - 1.5), 0f, 30f);
        // Polled on the client: every 20 ticks it uses the desk's block state on the server with a
        // hit at the desk centre on the UP face. It stops as soon as a ControlDeskScreen is open,
        // or after 400 ticks.
        waitClient(400,
            () -> mc.f_91080_ instanceof com.example.goingnuclear.client.ControlDeskScreen,
            () -> onServer(mc, (l, p) -> {
                BlockState st = l.m_8055_(desk);
                st.m_60664_(l, p, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82512_(desk), Direction.UP, desk, false));
            }));
        step(20, () -> {});
        for (int page = 0; page < 6; page++) {
            // Copied into an effectively final local so each queued lambda keeps its own page
            // number; page itself changes in the loop.
            int i = page;
            step(30, () -> {
                var s = mc.f_91080_;
                // If the screen is not a ControlDeskScreen (for example, the wait above timed
                // out), the page switch is skipped but the shot is still taken.
                if (s instanceof com.example.goingnuclear.client.ControlDeskScreen d)
                    d.debugPage(i);
            });
            step(5, () -> shot(mc, "desk_power_" + i));
        }
        // log the plant every 10 s for two minutes
        for (int k = 1; k <= 12; k++) {
            int kk = k;
            step(200, () -> logPlant(mc, ctrl, "t=" + (kk * 10) + "s"));
        }
        for (int page : new int[] {0, 1, 3, 5}) {
            step(30, () -> {
                var s = mc.f_91080_;
                if (s instanceof com.example.goingnuclear.client.ControlDeskScreen d)
                    d.debugPage(page);
            });
            step(5, () -> shot(mc, "desk_late_" + page));
        }
        // remote SCRAM
        step(300, () -> onServer(mc, (l, p) -> {
            var c = l.m_7702_(ctrl);
            if (c instanceof ReactorControllerBlockEntity rc) rc.remoteScram();
        }));
        step(5, () -> logPlant(mc, ctrl, "after scram"));
        for (int page : new int[] {0, 1, 4, 5}) {
            step(30, () -> {
                var s = mc.f_91080_;
                if (s instanceof com.example.goingnuclear.client.ControlDeskScreen d)
                    d.debugPage(page);
            });
            step(5, () -> shot(mc, "desk_scram_" + page));
        }
        // ---- 4. plant shots: HUD hidden, spectator ----
        step(20, () -> {
            // Runs on the client player; the desk screen was open for all the desk shots above.
            mc.f_91074_.m_6915_();   // close the desk screen
            mc.f_91066_.f_92062_ = true;
            mc.f_91066_.m_231837_().m_231514_(55);
            onServer(mc, (l, p) -> p.m_143403_(net.minecraft.world.level.GameType.SPECTATOR));
        });
        step(40, () -> onServer(mc, (l, p) ->
            look(l, p, Vec3.m_82512_(base).m_82520_(-7, 9, 15), Vec3.m_82512_(base).m_82520_(4, 3, 2))));
        step(5, () -> shot(mc, "plant_a"));
        step(40, () -> onServer(mc, (l, p) ->
            look(l, p, Vec3.m_82512_(base).m_82520_(13, 10, -7), Vec3.m_82512_(base).m_82520_(5, 4, 2))));
        step(5, () -> shot(mc, "plant_b"));
        // ---- 5. model gallery: one shot per model ----
        for (int i = 0; i < parts.size(); i++) {
            int k = i;
            // The file name uses the block's registry path, and the index is zero-padded, so the
            // entry at index 8 becomes model_08_ followed by that path. Only a path equal to
            // "steam_turbine" gets the wider camera distance.
            String name = BuiltInRegistries.f_256975_.m_7981_(parts.get(i).m_60734_()).m_135815_();
            boolean tall = name.equals("steam_turbine");
            double dist = tall ? 4.2 : 1.9;
            // The camera sits at offset (dist, 0.75 dist, dist) from the block centre: 1.9 gives
            // (1.9, 1.425, 1.9) and 4.2 gives (4.2, 3.15, 4.2), always looking back at the centre.
            step(30, () -> onServer(mc, (l, p) -> look(l, p,
                Vec3.m_82512_(row.m_7918_(k * 4, 0, 0)).m_82520_(dist, dist * 0.75, dist),
                Vec3.m_82512_(row.m_7918_(k * 4, 0, 0)))));
            step(5, () -> shot(mc, "model_" + String.format("%02d_", k) + name));
        }
        // ---- 6. turbine row shot ----
        int tx = parts.size() * 4 + 3;   // middle of the three turbines
        // Views the row from offset (-4.5, 3, 5) relative to the middle turbine at x offset 51, so
        // all three turbines fit in one frame.
        step(30, () -> onServer(mc, (l, p) ->
            look(l, p, Vec3.m_82512_(row.m_7918_(tx, 0, 0)).m_82520_(-4.5, 3, 5),
                Vec3.m_82512_(row.m_7918_(tx, 0, 0)))));
        step(5, () -> shot(mc, "model_turbine_row"));
        step(40, mc::m_91395_);
    }

}

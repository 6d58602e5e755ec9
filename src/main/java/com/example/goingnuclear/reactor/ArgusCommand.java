/*
 * Registers the /argus command tree and turns each subcommand into a lookup of the nearest
 * ReactorControllerBlockEntity within 32 blocks of the command source. Each lookup is followed
 * either by a readout of the controller's SafetyAgent and ArgusBrain or by a change to its Argus
 * settings. Every handler that needs a reactor goes through reactor(), returns 0 when none is
 * found and 1 otherwise, and builds its lines from keys under argus.goingnuclear through text().
 * The live subcommand only toggles the player's UUID in LIVE. onServerTick reads that map, repeats
 * the reactor lookup around each listed player every tenth tick and writes a one-line summary to
 * their action bar.
 */
package com.example.goingnuclear.reactor;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;

/**
 * /argus — talk to the nearest reactor's AI monitor.
 *
 *   status    readout: what Argus is doing, its mood and the outlook of
 *             each of its three heads
 *   why       the decision explanation for the head currently explained
 *   on|off|auto   the three operating modes
 *   quiet     toggle quiet mode
 *   sensitivity <0.5..2.0>   1.0 = factory setting
 *   reset     factory settings
 *   live      toggle a self-updating readout in your action bar
 *   learn live|stop|status|reset   switch Argus' learning on or off,
 *             show what it learned, or reset it to factory knowledge.
 */
public final class ArgusCommand {

    private ArgusCommand() {}

    /**
     * Search radius in blocks for Radiation.nearest, shared by the commands and the live readout,
     * so both resolve the same reactor from the same spot.
     */
    private static final double RANGE = 32.0;
    /** Player UUIDs with the live readout enabled. */
    private static final Map<UUID, Boolean> LIVE = new ConcurrentHashMap<>();

    /**
     * The bare /argus runs status, and learn has no handler of its own, so it always needs one of
     * its four children.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The on, off and auto literals pass 1, 2 and 0, matching mode()'s numbering. Brigadier
        // bounds the sensitivity value to 0.5..2.0 before sensitivity() runs, so 2.5 is rejected
        // while parsing.
        dispatcher.register(Commands.m_82127_("argus")
                .executes(c -> status(c))
                .then(Commands.m_82127_("status").executes(ArgusCommand::status))
                .then(Commands.m_82127_("why").executes(ArgusCommand::why))
                .then(Commands.m_82127_("live").executes(ArgusCommand::live))
                .then(Commands.m_82127_("on").executes(c -> mode(c, 1)))
                .then(Commands.m_82127_("off").executes(c -> mode(c, 2)))
                .then(Commands.m_82127_("auto").executes(c -> mode(c, 0)))
                .then(Commands.m_82127_("quiet").executes(ArgusCommand::quiet))
                .then(Commands.m_82127_("sensitivity")
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.5, 2.0))
                                .executes(c -> sensitivity(c, DoubleArgumentType.getDouble(c, "value")))))
                .then(Commands.m_82127_("reset").executes(ArgusCommand::reset))
                .then(Commands.m_82127_("learn")
                        .then(Commands.m_82127_("live").executes(c -> learn(c, true)))
                        .then(Commands.m_82127_("stop").executes(c -> learn(c, false)))
                        .then(Commands.m_82127_("status").executes(ArgusCommand::learnStatus))
                        .then(Commands.m_82127_("reset").executes(ArgusCommand::learnReset))));
    }

    /**
     * Searches from the source's level and its position converted to a BlockPos. On a miss it
     * reports the no_reactor key to the source and returns null, so callers only have to return 0.
     */
    private static ReactorControllerBlockEntity reactor(CommandContext<CommandSourceStack> c) {
        CommandSourceStack src = c.getSource();
        ReactorControllerBlockEntity controller =
                Radiation.nearest(src.m_81372_(), BlockPos.m_274446_(src.m_81371_()), RANGE);
        if (controller == null) src.m_81352_(Component.m_237115_("argus.goingnuclear.no_reactor"));
        return controller;
    }

    /**
     * Prefixes every key with argus.goingnuclear., so text("calm") resolves
     * argus.goingnuclear.calm; args are passed through unchanged as format arguments.
     */
    private static MutableComponent text(String key, Object... args) {
        return Component.m_237110_("argus.goingnuclear." + key, args);
    }

    /**
     * Sends up to six lines: title, state, mood only while Argus is on, the three outlook
     * percentages, settings, and the last action when one is recorded.
     */
    private static int status(CommandContext<CommandSourceStack> ctx) {
        ReactorControllerBlockEntity controller = reactor(ctx);
        if (controller == null) return 0;
        SafetyAgent agent = controller.argus();
        float[] outlook = agent.outlook();
        double worry = agent.worry();
        CommandSourceStack src = ctx.getSource();

        src.m_288197_(() -> text("title").m_130940_(ChatFormatting.GOLD), false);
        // Any mode other than 0 shows as mode_manual, so modes 1 and 2 look alike here; the on/off
        // word comes from argusOn() instead.
        src.m_288197_(() -> text("state",
                text(controller.argusOn() ? "on" : "off"),
                text(controller.argusMode() == 0 ? "mode_auto" : "mode_manual"))
                .m_130940_(controller.argusOn() ? ChatFormatting.GREEN : ChatFormatting.GRAY), false);
        if (controller.argusOn()) {
            // Worry bands are below 0.4 calm, below 0.7 watching, else worried; a worry of 0.55
            // prints watching with 55.
            src.m_288197_(() -> text("mood",
                    text(worry < 0.4 ? "calm" : worry < 0.7 ? "watching" : "worried"),
                    Math.round(worry * 100)), false);
        }
        // Each outlook entry becomes a whole percentage, e.g. 0.237 gives 24. This key sits under
        // reactor.goingnuclear, so it is built directly rather than through text().
        src.m_288197_(() -> Component.m_237110_("reactor.goingnuclear.ai.outlook",
                Math.round(outlook[0] * 100), Math.round(outlook[1] * 100), Math.round(outlook[2] * 100))
                .m_130940_(ChatFormatting.GRAY), false);
        // Locale.ROOT keeps 1.25 printed as 1.25 on any server locale, never 1,25. The brain label
        // prefers learning over trained over factory.
        src.m_288197_(() -> text("settings", String.format(Locale.ROOT, "%.2f", agent.sensitivity()),
                text(controller.argusQuiet() ? "yes" : "no"),
                text(agent.brain().learning() ? "learning"
                        : agent.brain().custom() ? "trained" : "factory")), false);
        // Skipped when no last action is stored or the controller has no level, since the age
        // needs the level's counter.
        if (!controller.argusLast().isEmpty() && controller.m_58904_() != null) {
            // Splits only at the first colon: "scram:heat" gives act.scram and why.heat, while a
            // value with no colon falls back to why.trend.
            String[] parts = controller.argusLast().split(":", 2);
            // Divides the tick difference by 20 with integer division, so an action 410 ticks back
            // shows 20.
            long ago = (controller.m_58904_().m_46467_() - controller.argusLastTime()) / 20L;
            src.m_288197_(() -> text("last",
                    Component.m_237115_("argus.goingnuclear.act." + parts[0]),
                    Component.m_237115_("reactor.goingnuclear.ai.why." + (parts.length > 1 ? parts[1] : "trend")),
                    ago), false);
        }
        return 1;
    }

    /**
     * Shows the head chosen by explainedHead(): 0 is short, 1 is long and any other value is dry.
     * That head's outlook is shown as a percentage, followed by one line per Reason from
     * explain().
     */
    private static int why(CommandContext<CommandSourceStack> ctx) {
        ReactorControllerBlockEntity controller = reactor(ctx);
        if (controller == null) return 0;
        SafetyAgent agent = controller.argus();
        float[] outlook = agent.outlook();
        int h = agent.explainedHead();
        String head = h == 0 ? "head_short" : h == 1 ? "head_long" : "head_dry";
        CommandSourceStack src = ctx.getSource();
        src.m_288197_(() -> text("why_title", text(head), Math.round(outlook[h] * 100))
                .m_130940_(ChatFormatting.GOLD), false);
        for (SafetyAgent.Reason r : agent.explain()) {
            // Non-negative points get a plus sign and red, negative ones keep their minus and show
            // aqua. For example, 12.4 prints "+12" and -3.6 prints "-4".
            src.m_288197_(() -> Component.m_237113_("  " + (r.points() >= 0 ? "+" : "") + Math.round(r.points()) + "  ")
                    .m_130940_(r.points() >= 0 ? ChatFormatting.RED : ChatFormatting.AQUA)
                    .m_7220_(text("in." + r.input()).m_130940_(ChatFormatting.WHITE)), false);
        }
        src.m_288197_(() -> text("why_note").m_130940_(ChatFormatting.DARK_GRAY), false);
        return 1;
    }

    private static int live(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().m_230896_();
        // When the source yields no ServerPlayer, nothing is toggled and 0 is returned.
        if (player == null) return 0;
        // remove() returns null only if the UUID was absent, so one call both tests and clears the
        // entry: absent means switch on and insert, present means it was just removed. The map is
        // concurrent so onServerTick can drop entries while iterating it.
        boolean on = LIVE.remove(player.m_20148_()) == null;
        if (on) LIVE.put(player.m_20148_(), Boolean.TRUE);
        ctx.getSource().m_288197_(() -> text(on ? "live_on" : "live_off"), false);
        return 1;
    }

    /** mode: 0 auto, 1 on, 2 off. */
    private static int mode(CommandContext<CommandSourceStack> ctx, int newMode) {
        ReactorControllerBlockEntity controller = reactor(ctx);
        if (controller == null) return 0;
        controller.setArgusMode(newMode);
        // Commands that change settings pass true as the second argument, while read-only readouts
        // pass false.
        ctx.getSource().m_288197_(() -> text(newMode == 1 ? "set_on" : newMode == 2 ? "set_off" : "set_auto"), true);
        return 1;
    }

    private static int quiet(CommandContext<CommandSourceStack> ctx) {
        ReactorControllerBlockEntity controller = reactor(ctx);
        if (controller == null) return 0;
        // Toggles from the current value; the reply re-reads argusQuiet() after the set, so it
        // shows what the controller stored.
        controller.setArgusQuiet(!controller.argusQuiet());
        ctx.getSource().m_288197_(() -> text(controller.argusQuiet() ? "quiet_on" : "quiet_off"), false);
        return 1;
    }

    private static int sensitivity(CommandContext<CommandSourceStack> ctx, double value) {
        ReactorControllerBlockEntity controller = reactor(ctx);
        if (controller == null) return 0;
        controller.setArgusSensitivity(value);
        // The value is echoed with two decimals, so 0.5 is shown as 0.50.
        ctx.getSource().m_288197_(() -> text("sensitivity_set", String.format(Locale.ROOT, "%.2f", value)), true);
        return 1;
    }

    private static int reset(CommandContext<CommandSourceStack> ctx) {
        ReactorControllerBlockEntity controller = reactor(ctx);
        if (controller == null) return 0;
        // Restores auto mode, quiet off and sensitivity 1.0; the brain's learned state is left as
        // is, which learn reset handles.
        controller.setArgusMode(0);
        controller.setArgusQuiet(false);
        controller.setArgusSensitivity(1.0);
        ctx.getSource().m_288197_(() -> text("reset_done"), true);
        return 1;
    }

    // --- Learning controls ---

    private static int learn(CommandContext<CommandSourceStack> ctx, boolean on) {
        ReactorControllerBlockEntity controller = reactor(ctx);
        if (controller == null) return 0;
        // Only flips the learning flag of the controller's brain; knowledge gathered so far is
        // kept.
        controller.argus().brain().setLearning(on);
        controller.m_6596_();
        ctx.getSource().m_288197_(() -> text(on ? "learn_on" : "learn_off"), true);
        return 1;
    }

    private static int learnStatus(CommandContext<CommandSourceStack> ctx) {
        ReactorControllerBlockEntity controller = reactor(ctx);
        if (controller == null) return 0;
        ArgusBrain brain = controller.argus().brain();
        // stats() must hold at least eight entries. Indices 0, 1 and 5 feed the counts line, 2 to
        // 4 the events line, and 6 and 7 the error line.
        List<String> s = brain.stats();
        CommandSourceStack src = ctx.getSource();
        src.m_288197_(() -> text("learn_title",
                text(brain.learning() ? "learning" : brain.custom() ? "trained" : "factory"))
                .m_130940_(ChatFormatting.GOLD), false);
        src.m_288197_(() -> text("learn_counts", s.get(0), s.get(1), s.get(5)), false);
        src.m_288197_(() -> text("learn_events", s.get(2), s.get(3), s.get(4)), false);
        src.m_288197_(() -> text("learn_error", s.get(6), s.get(7)), false);
        return 1;
    }

    private static int learnReset(CommandContext<CommandSourceStack> ctx) {
        ReactorControllerBlockEntity controller = reactor(ctx);
        if (controller == null) return 0;
        controller.argus().brain().reset();
        controller.m_6596_();
        ctx.getSource().m_288197_(() -> text("learn_reset"), true);
        return 1;
    }

    /** Every 10 ticks: push the live readout into the action bar. */
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Acts only in the END phase and returns at once when nobody has the readout enabled.
        if (event.phase != TickEvent.Phase.END || LIVE.isEmpty()) return;
        // Only ticks whose m_129921_ counter is a multiple of 10 refresh the bars, e.g. 1230 does
        // and 1235 does not.
        if (event.getServer().m_129921_() % 10 != 0) return;
        for (UUID id : LIVE.keySet()) {
            ServerPlayer player = event.getServer().m_6846_().m_11259_(id);
            // A UUID whose player is no longer found on the server is dropped, so leaving ends
            // that player's readout.
            if (player == null) { LIVE.remove(id); continue; }
            ServerLevel level = player.m_284548_();
            ReactorControllerBlockEntity controller =
                    Radiation.nearest(level, player.m_20183_(), RANGE);
            if (controller == null) {
                // With no reactor in range, the entry stays in the map, so the bar resumes once
                // the player is back within 32 blocks.
                player.m_5661_(text("no_reactor").m_130940_(ChatFormatting.GRAY), true);
                continue;
            }
            float[] outlook = controller.argus().outlook();
            double worry = controller.argus().worry();
            // Colour follows the same worry bands as the mood word but is gray while Argus is off;
            // off also replaces the mood word.
            ChatFormatting color = !controller.argusOn() ? ChatFormatting.GRAY
                    : worry < 0.4 ? ChatFormatting.GREEN : worry < 0.7 ? ChatFormatting.GOLD : ChatFormatting.RED;
            // The learning tag is appended only while the brain learns; otherwise an empty
            // component fills that sixth argument.
            player.m_5661_(text("live_bar",
                    controller.argusOn() ? text(worry < 0.4 ? "calm" : worry < 0.7 ? "watching" : "worried")
                            : text("off"),
                    Math.round(worry * 100),
                    Math.round(outlook[0] * 100), Math.round(outlook[1] * 100), Math.round(outlook[2] * 100),
                    controller.argus().brain().learning() ? text("learning_short") : Component.m_237119_())
                    .m_130940_(color), true);
        }
    }
}

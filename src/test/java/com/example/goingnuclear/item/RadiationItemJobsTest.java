/*
 * Tests radiation items end to end on a TestWorld: a geiger counter's action-bar reading and
 * advancement, a dosimeter's dose readout, a purification core's cleanup and cooldown, a radiation
 * scanner's fallout map, and the activity tooltips and stack-size emission of radioactive items.
 * Each test builds its own world, changes inventory, attachments or blocks, advances ticks, and
 * then checks messages, attachment values, block states or payloads captured from the network. The
 * two helpers read the player's AMBIENT_USV attachment and turn the player's messages into
 * strings, so assertions can compare text such as "[action bar] Dose rate: ...".
 */
package com.example.goingnuclear.item;

import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.TestWorld;
import com.example.goingnuclear.net.FalloutMapPayload;
import com.example.goingnuclear.net.FalloutRequestPayload;
import com.example.goingnuclear.net.ModNetwork;
import com.example.goingnuclear.radiation.RadiationAttachments;
import com.example.goingnuclear.radiation.RadioactiveData;
import com.example.goingnuclear.registry.ModItems;
import com.example.goingnuclear.world.Fallout;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.Test;

class RadiationItemJobsTest {

    /**
     * Reads the ambient dose rate that world ticks write onto the player, which is the figure the
     * geiger counter formats.
     */
    static float ambient(TestWorld w) { return RadiationAttachments.get(w.player, RadiationAttachments.AMBIENT_USV); }

    static List<String> lines(TestWorld w) {
        // Each string keeps its channel prefix ("[chat]" or "[action bar]"), so assertions can
        // tell chat from action-bar output.
        return w.player.messages().stream().map(Player.Message::toString).toList();
    }

    @Test
    void geigerReadsTheRateInEnglishAndAwardsItsAdvancementOnce() {
        TestWorld w = new TestWorld();
        // Raw uranium at index 9 is the radiation source, so that the ambient rate is above 1 once
        // the counter reads it.
        w.player.m_150109_().m_6836_(9, new ItemStack(ModItems.RAW_URANIUM.get()));
        w.give("geiger_counter", 1);
        w.tick(60);
        // The expected line comes from GeigerCounterItem.format on the same ambient value, so the
        // test tracks the item's own formatting and not a hard-coded number.
        String reading = "[action bar] Dose rate: " + GeigerCounterItem.format(ambient(w));
        assertTrue(ambient(w) > 1 && lines(w).contains(reading), reading + " in " + lines(w));
        Player.Message last = w.player.messages().get(w.player.messages().size() - 1);
        // Compares the colour of the most recent message with green's RGB, so the final reading
        // must be in the colour this rate gets.
        assertEquals(ChatFormatting.GREEN.m_126665_(), last.text().m_7383_().colorRgb());

        ResourceLocation geiger = new ResourceLocation("goingnuclear", "geiger");
        assertTrue(w.player.m_8960_().isDone(geiger));
        // completed() must hold exactly one entry after sixty ticks of readings, which shows the
        // advancement is not granted again on each reading.
        assertEquals(List.of(geiger), w.player.m_8960_().completed(), "granted once over many readings");

        // not held: no reading
        w.player.clearMessages();
        // Giving lead_ingot replaces the held item, so after twenty ticks no reading line of any
        // kind may appear.
        w.give("lead_ingot", 1);
        w.tick(20);
        assertEquals(List.of(), lines(w));
    }

    @Test
    void dosimeterShowsTheDoseAndItsStage() {
        TestWorld w = new TestWorld();
        w.give("dosimeter", 1);
        w.player.useItem(InteractionHand.MAIN_HAND);
        // A dose of zero is shown in mSv with one decimal, together with the lowest stage text,
        // and at that dose the dosimeter advancement is not yet granted.
        assertEquals(List.of("[chat] Total dose: 0.0 mSv", "[chat] No effects expected"), lines(w));
        assertFalse(w.player.m_8960_().isDone(new ResourceLocation("goingnuclear", "dosimeter")));

        w.player.clearMessages();
        RadiationAttachments.set(w.player, RadiationAttachments.DOSE_MSV, 1500f);
        w.player.useItem(InteractionHand.MAIN_HAND);
        // 1500 mSv is shown as "1.50 Sv" with two decimals, and the stage and the advancement both
        // follow the stored dose.
        assertEquals(List.of("[chat] Total dose: 1.50 Sv", "[chat] Radiation sickness"), lines(w));
        assertTrue(w.player.m_8960_().isDone(new ResourceLocation("goingnuclear", "dosimeter")));

        w.player.clearMessages();
        w.tick(20);
        // The regex only requires 1.xx Sv, so the dose may change slightly during the twenty ticks
        // and still pass.
        assertTrue(lines(w).stream().anyMatch(l -> l.matches("\\[action bar] Total dose: 1\\.\\d\\d Sv")), lines(w).toString());
    }

    @Test
    void purificationCoreClearsDoseEffectsContaminationAndFalloutThenCoolsDown() {
        TestWorld w = new TestWorld();
        w.command("/nuclearfallout");
        w.tick(20);
        // Fallout must be nonzero at (0.5, 0.5) before the core is used, or the later check that
        // it becomes 0.0 would prove nothing.
        assertTrue(Fallout.get(w.level).at(0.5, 0.5) > 0);
        // near and its neighbour lie inside the core's cleanup range; far, at x 30, lies outside
        // it, matching the "beyond 24 blocks" message below.
        BlockPos near = new BlockPos(5, 64, 5), far = new BlockPos(30, 64, 0);
        w.place(near, "contamination");
        w.place(near.m_122029_(), "contamination");
        w.place(far, "contamination");
        RadiationAttachments.set(w.player, RadiationAttachments.DOSE_MSV, 800f);
        w.player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 400, 0));
        // Two effects are applied: only the first should be removed by the core, and the second
        // shows that effects the core does not list are kept.
        w.player.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 400, 0));

        ItemStack core = w.give("purification_core", 1);
        w.player.clearMessages();
        w.player.useItem(InteractionHand.MAIN_HAND);
        assertEquals(0f, RadiationAttachments.get(w.player, RadiationAttachments.DOSE_MSV));
        assertFalse(w.player.m_21023_(MobEffects.f_19615_));
        assertTrue(w.player.m_21023_(MobEffects.f_19620_), "effects outside the list stay");
        assertEquals(1, w.player.m_21124_(MobEffects.f_19605_).m_19564_());
        assertTrue(w.level.m_8055_(near).m_60795_() && w.level.m_8055_(near.m_122029_()).m_60795_());
        assertFalse(w.level.m_8055_(far).m_60795_(), "beyond 24 blocks stays");
        assertEquals(0.0, Fallout.get(w.level).at(0.5, 0.5));
        // The count of 2 matches the two contamination blocks within range, while the fallout cell
        // count only has to be positive because it depends on how far the spread reached in twenty
        // ticks.
        assertTrue(lines(w).get(0).matches("\\[action bar] Cleaned 2 contamination blocks and [1-9]\\d* fallout cells"), lines(w).toString());
        assertEquals(1, core.m_41773_());

        RadiationAttachments.set(w.player, RadiationAttachments.DOSE_MSV, 5f);
        w.player.useItem(InteractionHand.MAIN_HAND);
        // A second use straight away leaves the 5 mSv in place, because the cooldown has not yet
        // passed.
        assertEquals(5f, RadiationAttachments.get(w.player, RadiationAttachments.DOSE_MSV), "cooling down");
        // Waiting exactly COOLDOWN_TICKS is enough for the next use to work and clear the dose
        // again.
        w.tick(PurificationCoreItem.COOLDOWN_TICKS);
        w.player.useItem(InteractionHand.MAIN_HAND);
        assertEquals(0f, RadiationAttachments.get(w.player, RadiationAttachments.DOSE_MSV));
    }

    @Test
    void scannerAndRequestSendTheFalloutMapAroundThePlayer() {
        TestWorld w = new TestWorld();
        List<FalloutMapPayload> maps = new ArrayList<>();
        // SimpleChannel.sendSink is a static hook, so it records only FalloutMapPayloads addressed
        // to this player and is reset in the finally block, so that other tests do not inherit it.
        SimpleChannel.sendSink = (p, m) -> { if (p == w.player && m instanceof FalloutMapPayload f) maps.add(f); };
        try {
            w.player.m_6021_(45, 64, -5);
            w.command("/nuclearfallout");
            w.give("radiation_scanner", 1);
            w.player.useItem(InteractionHand.MAIN_HAND);
            assertEquals(1, maps.size());
            FalloutMapPayload map = maps.get(0);
            // player's cell (2, -1) sits at index 25 of a 50 x 50 slice
            assertEquals(List.of(-23, -26, 50, 2500), List.of(map.cellX0(), map.cellZ0(), map.size(), map.values().length));
            float here = Fallout.get(w.level).cell(2, -1);
            assertTrue(here > 0);
            assertEquals(here, map.values()[25 * 50 + 25]);
            assertEquals(45.0, map.playerX(), 1e-9);
            // sources holds packed block positions as longs, and the one source is the spot where
            // /nuclearfallout ran, at the player's position.
            assertEquals(List.of(new BlockPos(45, 64, -5).m_121878_()), java.util.Arrays.stream(map.sources()).boxed().toList());

            // the client's request is answered on the server's next tick
            ModNetwork.CHANNEL.receive(ModNetwork.CHANNEL.encode(new FalloutRequestPayload()), NetworkDirection.PLAY_TO_SERVER, w.player);
            // Still one map after receive: the request is only queued, and the reply is sent
            // during the tick that follows.
            assertEquals(1, maps.size());
            w.tick(1);
            assertEquals(2, maps.size());
        } finally {
            SimpleChannel.sendSink = null;
        }
    }

    @Test
    void radioactiveItemsShowTheirActivityAndEmitByStack() {
        TestWorld w = new TestWorld();
        List<String> raw = new ItemStack(ModItems.RAW_URANIUM.get(), 4).m_41651_(w.player, TooltipFlag.f_256752_)
                .stream().map(Component::getString).toList();
        // Four raw uranium report 1000 MBq, and the form label "Solid" appears beside the
        // activity.
        assertTrue(raw.containsAll(List.of("Activity: 1000 MBq", "Solid")), raw.toString());
        List<String> dust = new ItemStack(ModItems.YELLOWCAKE.get()).m_41651_(w.player, TooltipFlag.f_256752_)
                .stream().map(Component::getString).toList();
        // Yellowcake is dust, and its tooltip carries a breathing warning instead of "Solid".
        assertTrue(dust.containsAll(List.of("Activity: 250 MBq", "Loose dust: easy to breathe in")), dust.toString());
        List<String> ore = new ItemStack(ModItems.URANIUM_ORE.get()).m_41651_(w.player, TooltipFlag.f_256752_)
                .stream().map(Component::getString).toList();
        assertTrue(ore.contains("Activity: 100 MBq"), ore.toString());

        w.player.m_150109_().m_6836_(9, new ItemStack(ModItems.RAW_URANIUM.get()));
        w.tick(20);
        float one = ambient(w);
        w.player.m_150109_().m_6836_(9, new ItemStack(ModItems.RAW_URANIUM.get(), 16));
        w.tick(20);
        // Sixteen items give 4 times one item's rate and not 16 times, so a stack's emission grows
        // more slowly than its count.
        assertEquals(4 * one, ambient(w), 1e-4, "a stack of 16 shields itself down to 4 items' worth");
        // thrown a few blocks away it still counts, less
        w.player.m_36176_(w.player.m_150109_().m_8016_(9), false).m_6021_(3.5, 64, 0.5);
        w.tick(20);
        assertTrue(ambient(w) > 0 && ambient(w) < 4 * one, "dropped: " + ambient(w));

        // stored data is kept in the inventory and stamped with the time it was first seen
        ItemStack enriched = new ItemStack(ModItems.RAW_URANIUM.get());
        // Written with bornTick 0, so a positive bornTick after one tick shows the inventory pass
        // sets the time when the stack is first seen.
        RadioactiveData.set(enriched, new RadioactiveData(0, 3.5f));
        w.player.m_150109_().m_6836_(9, enriched);
        w.tick(1);
        RadioactiveData data = RadioactiveData.get(enriched);
        assertTrue(data != null && data.bornTick() > 0 && data.enrichment() == 3.5f, String.valueOf(data));
        // Enrichment is shown with three decimals, so 3.5f appears as "3.500".
        assertTrue(enriched.m_41651_(w.player, TooltipFlag.f_256752_).stream().map(Component::getString).toList().contains("Enrichment: 3.500"));
    }
}

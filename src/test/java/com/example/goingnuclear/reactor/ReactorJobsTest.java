/*
 * Drives the reactor creator item in a fresh TestWorld per test: give the item, use it on the
 * block at (0, 63, 0), advance ticks, then check the controller block entity the build leaves and
 * the chat log it writes. No state is shared between tests. The controller is read back either at
 * its fixed position (1, 66, 4) or through find, which scans a box around the origin.
 */
package com.example.goingnuclear.reactor;

import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.TestWorld;
import com.example.goingnuclear.compat.Caps;
import com.example.goingnuclear.item.ReactorCreatorItem;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class ReactorJobsTest {

    @Test
    void creatorBuildsAPlantThatAssembles() {
        TestWorld w = new TestWorld();
        w.give("reactor_creator", 1);
        w.use(new BlockPos(0, 63, 0), Direction.UP, false);
        ReactorControllerBlockEntity controller = null;
        // Polls in steps of 20 ticks for at most 2400 ticks and stops at the first poll where find
        // returns a controller, so a controller that appears after 100 ticks ends the loop on the
        // fifth pass.
        for (int i = 0; i < 2400 && controller == null; i += 20) {
            w.tick(20);
            controller = find(w);
        }
        assertNotNull(controller, "a controller was built");
        // Gives the found controller 200 further ticks to assemble; the chat is printed and also
        // carried in the failure message.
        w.tick(200);
        System.out.println(w.chat());
        assertTrue(controller.isAssembled(), "assembled: " + w.chat());
    }

    /** A casing left in the core's cavity: the build gives up waiting after 400 ticks, with nothing filled. */
    @Test
    void creatorGivesUpOnAControllerThatCannotAssemble() {
        TestWorld w = new TestWorld();
        w.give("reactor_creator", 1);
        w.use(new BlockPos(0, 63, 0), Direction.UP, false);
        while (!(w.level.m_7702_(new BlockPos(1, 66, 4)) instanceof ReactorControllerBlockEntity)) w.tick(1);
        w.place(new BlockPos(1, 68, 1), "reactor_casing");
        // The 350 and 100 tick waits bracket the 400-tick give-up: at 350 ticks "Plant built" must
        // not be in chat yet, and by 450 it must be.
        w.tick(350);
        assertFalse(w.chat().contains("Plant built"), "still waiting for the scan");
        w.tick(100);
        assertTrue(w.chat().contains("Plant built"), w.chat());
        ReactorControllerBlockEntity c = (ReactorControllerBlockEntity) w.level.m_7702_(new BlockPos(1, 66, 4));
        assertFalse(c.isAssembled());
        // The sum of both tanks is checked, so a single nonzero tank fails the test.
        assertEquals(0, c.coldBuffer.getFluidAmount() + c.fuel.getFluidAmount(), "nothing filled");
    }

    /** Use in the air switches the design; a sneak-use builds that design and starts it hot. */
    @Test
    void creatorSwitchesDesignAndSneakUseStartsTheGraphitePlantHot() {
        TestWorld w = new TestWorld();
        ItemStack creator = w.give("reactor_creator", 1);
        // A fresh creator starts on the non-RBMK design; each use in the air flips it, as the
        // second use below shows.
        assertFalse(ReactorCreatorItem.rbmk(creator));
        w.player.useItem(InteractionHand.MAIN_HAND);
        assertTrue(ReactorCreatorItem.rbmk(creator));
        assertTrue(w.chat().contains("Design: RBMK (graphite)"), w.chat());
        w.use(new BlockPos(0, 63, 0), Direction.UP, true);
        // Up to 1200 single ticks, stopping at the first tick whose chat contains "started hot".
        for (int i = 0; i < 1200 && !w.chat().contains("started hot"); i++) w.tick(1);
        ReactorControllerBlockEntity c = (ReactorControllerBlockEntity) w.level.m_7702_(new BlockPos(1, 66, 4));
        assertTrue(w.chat().contains("RBMK: absorber drives"), w.chat());
        assertTrue(c.isAssembled() && ReactorCoreJobsTest.goggles(c).contains("RBMK"), ReactorCoreJobsTest.goggles(c));
        ReactorSnapshot s = c.snapshot();
        assertFalse(s.scram());
        // Running hot means rods below 100 insertion, flux above 0.01 and temperature above 250,
        // with no scram.
        assertTrue(s.insertion() < 100 && s.flux() > 0.01 && s.temperature() > 250, "running hot: " + s);
        assertEquals(s.coolantMax(), s.coolant(), "vessel filled");
        assertTrue(s.fuel() > 0, "fuelled");
        // The turbine room beside it: fan motors at full speed, steam in the exchanger tank and the turbines.
        BlockPos o = new BlockPos(0, 64, 0);
        // With o at (0, 64, 0) these offsets read (7, 73, 1) for the motor speed, (5, 67, 0) on a
        // null side for the exchanger tank and (9, 71, 2) from below for a turbine tank.
        assertEquals(256f, ((KineticBlockEntity) w.level.m_7702_(o.m_7918_(7, 9, 1))).getSpeed());
        assertEquals(24000, Caps.fluid(w.level, o.m_7918_(5, 3, 0), null).getFluidInTank(0).getAmount());
        assertEquals(4000, Caps.fluid(w.level, o.m_7918_(9, 7, 2), Direction.DOWN).getFluidInTank(0).getAmount());
        // Clearing chat leaves only what the second use writes.
        w.player.clearMessages();
        w.player.useItem(InteractionHand.MAIN_HAND);
        assertFalse(ReactorCreatorItem.rbmk(creator));
        assertTrue(w.chat().contains("Design: Water-cooled"), w.chat());
    }

    /**
     * Walks every position between the two corners, 49 by 31 by 49, that is 74431 positions, and
     * returns the first controller in that order, or null if none exists.
     */
    static ReactorControllerBlockEntity find(TestWorld w) {
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(-24, 60, -24), new BlockPos(24, 90, 24)))
            if (w.level.m_7702_(p) instanceof ReactorControllerBlockEntity c) return c;
        return null;
    }
}

package com.example.goingnuclear.reactor;

import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.TestWorld;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.Test;

class ReactorJobsTest {

    @Test
    void creatorBuildsAPlantThatAssembles() {
        TestWorld w = new TestWorld();
        w.give("reactor_creator", 1);
        w.use(new BlockPos(0, 63, 0), Direction.UP, false);
        ReactorControllerBlockEntity controller = null;
        for (int i = 0; i < 2400 && controller == null; i += 20) {
            w.tick(20);
            controller = find(w);
        }
        assertNotNull(controller, "a controller was built");
        w.tick(200);
        System.out.println(w.chat());
        assertTrue(controller.isAssembled(), "assembled: " + w.chat());
    }

    static ReactorControllerBlockEntity find(TestWorld w) {
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(-24, 60, -24), new BlockPos(24, 90, 24)))
            if (w.level.m_7702_(p) instanceof ReactorControllerBlockEntity c) return c;
        return null;
    }
}

/*
 * Drives the mod's client screens end to end through one game client. The client is started once
 * with the physics model switched to REALISTIC in the config, and worlds are opened from the title
 * screen. Helpers tick server and client together, render a frame to text, and click slots and
 * widgets by screen coordinates or type keys. Tests needing a reactor share one plant world built
 * lazily by plant() and kept in static fields, together with the linked desk, so later tests reuse
 * them and rejoin that world after another test opened a different one. Several tests put back
 * what they moved or scrammed, and the default server config is reloaded after the class.
 */
package com.example.goingnuclear.client;

import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.compat.Caps;
import com.example.goingnuclear.item.DosimeterItem;
import com.example.goingnuclear.radiation.RadiationAttachments;
import com.example.goingnuclear.reactor.ReactorControllerBlockEntity;
import com.example.goingnuclear.registry.ModFluids;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client half as a player reaches it: the game client, worlds opened from the title screen, screens used by mouse and keys. */
class ClientJobsTest {
    /**
     * The single client every test drives; a new world or screen replaces what the previous test
     * left open.
     */
    static Minecraft mc;
    /** One world with a plant built by the reactor creator, shared by the desk and panel tests. */
    static MinecraftServer plantServer;
    /**
     * The plant world's player and controller are captured once in plant() and reused, so a test
     * that scrams or moves rods changes the state the next test starts from.
     */
    static ServerPlayer plantPlayer;
    static ReactorControllerBlockEntity controller;
    /**
     * PORT is sneak-used to open the link screen; DESK is where the linked desk stands, placed by
     * using the block below it.
     */
    static final BlockPos PORT = new BlockPos(7, 67, 4), DESK = new BlockPos(2, 64, -2);
    /**
     * Set once both frequency slots hold the leather, so later calls only reopen the desk.
     */
    static boolean deskLinked;

    /**
     * The first load writes the common config with its defaults; the edit is read only after the
     * second load, and the client finishes loading after that. If the default line were written
     * differently, replace would change nothing and the desk would keep the SIMPLE model.
     */
    @BeforeAll
    static void startClient() throws Exception {
        Path dir = Files.createTempDirectory("gn-client");
        mc = new Minecraft(dir.toFile(), 854, 480);
        ModLoader.load(dir, Dist.CLIENT);
        // The physics desk's full readings need the REALISTIC model: set in the config file, then loaded again.
        Path toml = dir.resolve("config/goingnuclear-common.toml");
        Files.writeString(toml, Files.readString(toml).replace("physicsMode = \"SIMPLE\"", "physicsMode = \"REALISTIC\""));
        ModLoader.load(dir, Dist.CLIENT);
        mc.finishLoading();
    }

    /**
     * Reloads the shared game directory's defaults so later test classes see the SIMPLE model;
     * naming TestWorld.GAME_DIR also initialises TestWorld if no test has done so yet.
     */
    @AfterAll
    static void defaultConfigAgain() {
        ModLoader.load(com.example.goingnuclear.TestWorld.GAME_DIR, Dist.DEDICATED_SERVER);
    }

    // ---- the player's hands and eyes ----

    static ServerPlayer open(String world) {
        // Opens the named world from a fresh title screen and hands back the server-side player
        // matching the client's player, which tests change directly.
        mc.m_231466_().m_233133_(new TitleScreen(), world);
        return mc.f_91074_.serverPlayer();
    }

    /**
     * Each step ticks the integrated server and then the client, so n counts game ticks on both
     * sides; 20 is one second, as the map refresh wait of 40 for 2 s assumes.
     */
    static void tick(int n) {
        for (int i = 0; i < n; i++) {
            mc.m_91092_().tickServer();
            mc.runTick();
        }
    }

    /**
     * Renders once at partial tick 0 and joins the texts drawn in that frame, so checks see only
     * what the latest frame showed.
     */
    static String frame() {
        mc.renderFrame(0);
        return String.join("\n", mc.lastFrameTexts());
    }

    /**
     * Resolves a translation key in the loaded language so checks compare the exact text a screen
     * draws, with no hard-coded wording.
     */
    static String tr(String key, Object... args) { return Component.m_237110_(key, args).getString(); }

    /**
     * Key '1' selects the first hotbar slot, so the item set into the main hand lands there; the
     * slot clicks 29, 39 and 37 elsewhere pick up that stack.
     */
    static void hold(String id) {
        mc.key('1');
        ServerPlayer p = mc.f_91074_.serverPlayer();
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.f_257033_.m_7745_(
                id.contains(":") ? new ResourceLocation(id) : new ResourceLocation("goingnuclear", id))));
    }

    /**
     * Unlike TestWorld.use the face is always UP, and one tick follows so the client sees the
     * result, such as a screen just opened.
     */
    static void use(BlockPos pos, boolean sneak) {
        ServerPlayer p = mc.f_91074_.serverPlayer();
        p.m_20260_(sneak);
        p.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
        p.m_20260_(false);
        tick(1);
    }

    /**
     * Permission level 2 lets the player run the mod's operator commands.
     */
    static void command(String line) {
        mc.m_91092_().m_129892_().run(CommandSourceStack.forPlayer(mc.f_91074_.serverPlayer(), 2), line);
    }

    /**
     * Fails with a clear message instead of a ClassCastException when the open screen is not a
     * container.
     */
    static AbstractContainerScreen<?> container() {
        assertInstanceOf(AbstractContainerScreen.class, mc.f_91080_, "a container screen is open");
        return (AbstractContainerScreen<?>) mc.f_91080_;
    }

    /**
     * Slot coordinates are relative to the screen's top-left corner and mark the 16-pixel slot's
     * corner, so 8 is added to hit its centre: a slot at 8, 18 in a screen at 100, 50 is clicked
     * at 116, 76.
     */
    static void clickSlot(int index) {
        AbstractContainerScreen<?> s = container();
        Slot slot = s.m_6262_().f_38839_.get(index);
        mc.click(s.getGuiLeft() + slot.f_40220_ + 8, s.getGuiTop() + slot.f_40221_ + 8);
    }

    /**
     * Takes the first child whose message equals the label exactly, so the label must be the full
     * translated text.
     */
    static AbstractWidget widget(String label) {
        for (var c : mc.f_91080_.m_6702_())
            if (c instanceof AbstractWidget w && w.m_6035_().getString().equals(label)) return w;
        throw new AssertionError("no widget " + label);
    }

    /**
     * Clicks and releases at the widget's centre, since some widgets act on release: one at x 10
     * with width 60 is pressed at x 40.
     */
    static void press(String label) {
        AbstractWidget w = widget(label);
        mc.click(w.m_252754_() + w.m_5711_() / 2.0, w.m_252907_() + w.m_93694_() / 2.0);
        mc.release(w.m_252754_() + w.m_5711_() / 2.0, w.m_252907_() + w.m_93694_() / 2.0);
    }

    /** The plant world, built once with the reactor creator and joined again when another test left it. */
    static ServerPlayer plant() {
        // The creator used at 3, 63, 3 puts the controller at 4, 66, 7, one block east and four
        // south of the use point; polling every 20 ticks for at most 3000 stops once it is
        // assembled.
        if (plantServer == null) {
            plantPlayer = open("plant");
            plantServer = mc.m_91092_();
            hold("reactor_creator");
            use(new BlockPos(3, 63, 3), false);
            for (int i = 0; i < 3000 && controller == null; i += 20) {
                tick(20);
                if (plantPlayer.m_9236_().m_7702_(new BlockPos(4, 66, 7)) instanceof ReactorControllerBlockEntity c && c.isAssembled())
                    controller = c;
            }
            assertNotNull(controller, "the creator built an assembled plant");
            // Every test using the plant starts from this fixed spot beside it.
            plantPlayer.m_6021_(4, 64, 1);
        } else if (mc.m_91092_() != plantServer) {
            mc.joinWorld(plantServer, plantPlayer);
        }
        return plantPlayer;
    }

    /** A desk placed by hand and linked to the plant: leather in the port's link (sneak-use) and in the desk's frequency slot. */
    static void openLinkedDesk() {
        plant();
        if (!deskLinked) {
            hold("control_desk");
            // The desk is placed on top of the clicked block, which puts it at DESK.
            use(DESK.m_7495_(), false);
            hold("minecraft:leather");
            mc.key('2');                       // an empty hand, so sneak-use reaches the port
            use(PORT, true);
            assertInstanceOf(NozzleLinkScreen.class, mc.f_91080_);
            clickSlot(29);                     // hotbar slot 0: pick up the leather
            clickSlot(0);                      // the port's first frequency slot takes a copy
            clickSlot(29);                     // put the leather back
            mc.close();
            // The desk's own menu numbers its slots differently: its hotbar slot 0 is 39, not 29
            // as in the link screen.
            use(DESK, false);
            clickSlot(39);                     // hotbar slot 0 in the desk menu
            clickSlot(0);                      // the desk's first frequency module
            clickSlot(39);
            deskLinked = true;
        } else {
            use(DESK, false);
        }
        assertInstanceOf(ControlDeskScreen.class, mc.f_91080_);
        // Gives the desk time to receive the reactor's readings before anything is checked.
        tick(25);
    }

    // ---- one test per job ----

    @Test
    void controlDeskShowsTheLinkedReactorAndItsScramButtonScrams() {
        // Shares the linked desk with the slider test, and the reactor is powered on first so the
        // SCRAM press below has something to change.
        openLinkedDesk();
        controller.powerOn();
        tick(10);
        assertFalse(controller.isScrammed());
        String shown = frame();
        var s = controller.snapshot();
        assertTrue(shown.contains(tr("event.goingnuclear.linked")), shown);
        assertFalse(shown.contains(tr("gui.goingnuclear.desk.no_reactor")), shown);
        // The desk must show the same fuel and coolant numbers the controller's snapshot holds,
        // and both must be positive so an empty plant cannot pass.
        assertTrue(shown.contains(s.fuel() + " mB") && s.fuel() > 0, shown);
        assertTrue(shown.contains(s.coolant() + " mB") && s.coolant() > 0, shown);
        assertTrue(shown.contains(tr(s.state().langKey())), shown);

        press(tr("gui.goingnuclear.desk.scram"));
        tick(25);
        assertTrue(controller.isScrammed(), "the SCRAM button reached the reactor");
        assertTrue(frame().contains(tr("event.goingnuclear.scram")), "the desk log shows the scram");

        press(tr("gui.goingnuclear.desk.tab.link"));
        frame();
        // Slot 2 is the SCRAM input channel on the link tab; on the overview it is hidden, so the
        // empty-hand click below must leave its stack where it is.
        clickSlot(39);                                        // carry the hotbar's first stack into the SCRAM input channel
        clickSlot(2);
        clickSlot(39);
        press(tr("gui.goingnuclear.desk.tab.overview"));
        frame();
        clickSlot(2);                                         // an empty hand on the overview, where the hidden slot lies
        // Read from the server level, so the check sees the stored slot, not the client's copy.
        var desk = (com.example.goingnuclear.desk.ControlDeskBlockEntity) plantPlayer.m_9236_().m_7702_(DESK);
        assertFalse(desk.frequency.getStackInSlot(2).m_41619_(), "the hidden slot keeps its channel");
        mc.close();
    }

    @Test
    void physicsDeskCalculatorAnswersFromTypedInput() {
        plant();
        hold("physics_desk");
        // Using the ground places the desk at 0, 64, -2; using the desk opens its screen.
        use(new BlockPos(0, 63, -2), false);
        use(new BlockPos(0, 64, -2), false);
        assertInstanceOf(PhysicsDeskScreen.class, mc.f_91080_);
        tick(25);
        press(tr("gui.goingnuclear.physics.tab.calc"));
        tick(1);
        // The first edit box on the calculator tab is taken as the rod insertion field.
        EditBox rods = (EditBox) mc.f_91080_.m_6702_().stream().filter(c -> c instanceof EditBox).findFirst().orElseThrow();
        frame();                                   // lays the boxes out after their headings
        mc.click(rods.m_252754_() + 30, rods.m_252907_() + 4);
        // Three backspaces clear a value of up to three digits before the new one is typed.
        for (int i = 0; i < 3; i++) mc.key(Minecraft.keyCode("backspace"));
        mc.type("100");
        double kIn = valueAfter(frame(), "k");
        for (int i = 0; i < 3; i++) mc.key(Minecraft.keyCode("backspace"));
        mc.type("0");
        double kOut = valueAfter(frame(), "k");
        assertEquals("0", rods.m_94155_());
        // With rods fully in, k must stay below 1, and pulling them out must raise it.
        assertTrue(kIn < 1 && kOut > kIn, "rods in: k " + kIn + ", rods out: k " + kOut);
        mc.close();
    }

    /**
     * Expects the label as a whole line with its number on the next line, as the desk draws them.
     */
    static double valueAfter(String shown, String label) {
        List<String> lines = List.of(shown.split("\n"));
        return Double.parseDouble(lines.get(lines.indexOf(label) + 1));
    }

    /** Opens the panel beside the plant (placing it the first time) with the given item in the hand. */
    static void openPanel(String inHand) {
        plant();
        BlockPos panel = new BlockPos(4, 64, -2);
        // The panel at 4, 64, -2 is placed only when no panel block entity stands there yet, so
        // later calls reuse it.
        if (!(plantPlayer.m_9236_().m_7702_(panel) instanceof com.example.goingnuclear.reactor.ControlPanelBlockEntity)) {
            hold("control_panel");
            use(panel.m_7495_(), false);
        }
        hold(inHand);
        use(panel, false);
        assertInstanceOf(ControlPanelScreen.class, mc.f_91080_);
    }

    @Test
    void controlPanelRodsInButtonMovesTheRods() {
        openPanel("minecraft:leather");
        // The insertion is set on the server and five ticks let the panel's bars sync before the
        // frame is read.
        controller.setInsertion(50);
        tick(5);
        assertTrue(frame().contains(tr("gui.goingnuclear.panel.rods") + " 50 %"), "synced bars");
        AbstractContainerScreen<?> s = container();
        // The button is 22x14 at 50, 22, so its centre is 61, 29; one press adds 10, taking 50 to
        // 60.
        mc.click(s.getGuiLeft() + 61, s.getGuiTop() + 29);      // the rods-in button (the first of three, 22x14 at 50,22)
        tick(5);
        assertEquals(60, controller.getInsertion());
        assertTrue(frame().contains(tr("gui.goingnuclear.panel.rods") + " 60 %"));
        controller.powerOn();
        // The SCRAM button's centre is 26, 45, from 9, 28 plus half of 34; closing right after
        // shows the click is sent before the screen goes.
        mc.click(s.getGuiLeft() + 26, s.getGuiTop() + 45);      // SCRAM (34x34 at 9,28), closed at once
        mc.close();
        tick(1);
        assertTrue(controller.isScrammed(), "the click before the close still acts");
        // Powers the shared reactor back on for the tests that follow.
        controller.powerOn();
    }

    @Test
    void falloutMapShowsTheReleasedCloudAndRefreshes() {
        open("fallout");
        command("/nuclearfallout");
        tick(20);
        hold("radiation_scanner");
        // Using the scanner opens the fallout map; one tick lets the client show it.
        mc.f_91074_.serverPlayer().useItem(InteractionHand.MAIN_HAND);
        tick(1);
        assertInstanceOf(FalloutMapScreen.class, mc.f_91080_);
        double here = hereValue(frame());
        assertTrue(here > 100, "the cloud over the player: " + here);
        // 900 blocks away the cloud should read about zero, within 0.05.
        mc.f_91074_.serverPlayer().m_6021_(900, 64, 900);
        tick(40);                                              // the open map asks again every 2 s
        assertEquals(0.0, hereValue(frame()), 0.05, "the refreshed map is centred on the new place");
    }

    /**
     * Translating with "@" as the argument and cutting there gives the text before the reading;
     * the first word after that prefix is parsed, so "<prefix>123.4 unit" gives 123.4.
     */
    static double hereValue(String shown) {
        String prefix = tr("map.goingnuclear.here", "@").split("@")[0];
        for (String l : shown.split("\n"))
            if (l.startsWith(prefix)) return Double.parseDouble(l.substring(prefix.length()).split(" ")[0]);
        throw new AssertionError("no reading: " + shown);
    }

    @Test
    void hudShowsTheDoseAfterExposureAndTheGeigerClicks() {
        ServerPlayer p = open("hud");
        // Forty quiet ticks take a baseline of clicks and show no HUD panel before any exposure.
        tick(40);
        long clicks = geigerClicks();
        assertFalse(frame().contains(tr("hud.goingnuclear.total_dose")), "no panel without radiation");
        command("/nuclearfallout");
        tick(40);
        float dose = RadiationAttachments.get(p, RadiationAttachments.DOSE_MSV);
        assertTrue(dose > 0);
        // The frame follows the dose read with no tick between, so the HUD must show the same
        // value formatted by the dosimeter.
        assertTrue(frame().contains(tr("hud.goingnuclear.total_dose") + " " + DosimeterItem.format(dose)), mc.lastFrameTexts().toString());
        assertTrue(geigerClicks() > clicks, "the geiger clicks");

        int before = brightness(mc.renderFrame(0));          // a blast in sight flashes the screen white
        // The blast is set off 20 blocks along z at eye height, in sight of the player.
        com.example.goingnuclear.hazard.Blasts.hydrogenBlast(p.m_284548_(), p.m_20185_(), p.m_20188_(), p.m_20189_() + 20, 2f, true, null, null);
        tick(2);
        // The sampled pixel must brighten by more than 40 of 255 within two ticks.
        assertTrue(brightness(mc.renderFrame(0)) > before + 40, "flash");
    }

    @Test
    void renderersDrawThePlantEveryFrame() {
        plant();
        mc.renderFrame(0);
        int first = mc.renderedBlockEntities();
        // At least six block entities are drawn, and the same count on the next frame shows they
        // are not dropped after the first.
        assertTrue(first >= 6, "rod drives and the controller at least: " + first);
        mc.renderFrame(0);
        assertEquals(first, mc.renderedBlockEntities(), "again on the next frame");
        BlockPos turbine = new BlockPos(12, 71, 3);           // steam in: the turbine turns on the server
        // Four thousand mB of steam poured in from below give the turbine something to turn on
        // over the next 40 ticks.
        Caps.fluid(plantPlayer.m_9236_(), turbine, Direction.DOWN).fill(new FluidStack(ModFluids.STEAM.get(), 4000), IFluidHandler.FluidAction.EXECUTE);
        tick(40);
        // the renderers read the client copies: they hold the server's values
        var c = (ReactorControllerBlockEntity) mc.f_91073_.m_7702_(controller.m_58899_());
        // The client's controller copy must match the server's assembled flag and alarm, read from
        // the same position in the client level.
        assertEquals(controller.isAssembled() + " " + controller.alarm(), c.isAssembled() + " " + c.alarm());
        float speed = ((KineticBlockEntity) plantPlayer.m_9236_().m_7702_(turbine)).getSpeed();
        assertNotEquals(0f, speed);
        // A non-zero server speed equal on the client shows the turbine's speed reached the copy
        // the renderer reads.
        assertEquals(speed, ((KineticBlockEntity) mc.f_91073_.m_7702_(turbine)).getSpeed());
    }

    static int brightness(java.awt.image.BufferedImage img) {
        // Samples the pixel at the horizontal centre, 4 rows above the bottom, and averages its
        // red, green and blue: 0xFF8040 gives (255 + 128 + 64) / 3 = 149.
        int c = img.getRGB(img.getWidth() / 2, img.getHeight() - 4);
        return ((c >> 16 & 255) + (c >> 8 & 255) + (c & 255)) / 3;
    }

    static long geigerClicks() {
        // Counts every sound played so far whose location is the Geiger click, so the total only
        // grows and tests compare before and after.
        return mc.m_91106_().played().stream()
                .filter(s -> s.m_7904_().equals(SoundEvents.f_11762_.m_11660_())).count();
    }

    @Test
    void itemTooltipsShowUnderHoveredItems() {
        openPanel("geiger_counter");
        // Slot 37 is hotbar slot 0 in the panel menu; picking the item up and putting it back
        // leaves the mouse over it, so its tooltip is drawn.
        clickSlot(37);                                        // carry it, then put it back: the mouse rests on it
        clickSlot(37);
        String shown = frame();
        assertTrue(shown.contains(tr("item.goingnuclear.geiger_counter")), shown);
        assertTrue(shown.contains(tr("tooltip.goingnuclear.geiger_counter")), shown);
        mc.close();
        // Yellowcake has no tooltip entry in the language, so the check is that no untranslated
        // tooltip key appears.
        openPanel("yellowcake");                              // no tooltip line in the language: no raw key either
        clickSlot(37);
        clickSlot(37);
        shown = frame();
        assertTrue(shown.contains(tr("item.goingnuclear.yellowcake")), shown);
        assertFalse(shown.contains("tooltip.goingnuclear"), shown);
        mc.close();
    }

    // ---- the rules the screens rest on ----

    @Test
    void symbolTooltipsShowWhereTheLanguageExplainsTheSymbol() {
        plant();
        hold("physics_desk");
        use(new BlockPos(0, 63, -2), false);
        use(new BlockPos(0, 64, -2), false);
        tick(25);
        AbstractContainerScreen<?> s = container();
        // Positions are relative to the screen's corner; this one lies on the β row, whose symbol
        // has an explanation in the language.
        mc.moveMouse(s.getGuiLeft() + 20, s.getGuiTop() + 77);      // the β row of the kinetics column
        assertTrue(frame().contains(tr("gui.goingnuclear.physics.sym.beta")), mc.lastFrameTexts().toString());
        press(tr("gui.goingnuclear.physics.tab.calc"));
        mc.moveMouse(s.getGuiLeft() + 150, s.getGuiTop() + 58);     // "Restart": no sym.restart in the language
        List<String> texts = List.of(frame().split("\n"));
        // The restart label must appear exactly once: as the button text, with no tooltip copy,
        // since the language does not explain it.
        assertEquals(1, texts.stream().filter(t -> t.equals(tr("gui.goingnuclear.physics.calc.restart"))).count(), texts.toString());
        mc.close();
    }

    @Test
    void desksShowTheirOverlayWithoutAReactor() {
        plant();
        controller.powerOn();
        // A desk beside the plant but with no frequency set must show the no-reactor overlay and
        // hint, and its SCRAM must not reach the powered reactor.
        hold("control_desk");                                 // beside the plant, but no frequency set
        use(new BlockPos(-2, 63, -2), false);
        use(new BlockPos(-2, 64, -2), false);
        tick(25);
        String shown = frame();
        assertTrue(shown.contains(tr("gui.goingnuclear.desk.no_reactor")) && shown.contains(tr("gui.goingnuclear.desk.no_reactor.hint")), shown);
        press(tr("gui.goingnuclear.desk.scram"));
        tick(5);
        assertFalse(controller.isScrammed(), "an unlinked desk reaches no reactor");
        mc.close();
        // Far from the plant, the physics desk finds no reactor; the player is put back afterwards
        // for the tests that follow.
        plantPlayer.m_6021_(300, 64, 300);                    // out of range of the plant
        hold("physics_desk");
        use(new BlockPos(300, 63, 302), false);
        use(new BlockPos(300, 64, 302), false);
        tick(25);
        assertTrue(frame().contains(tr("gui.goingnuclear.physics.no_reactor")), mc.lastFrameTexts().toString());
        mc.close();
        plantPlayer.m_6021_(4, 64, 1);
    }

    @Test
    void rodSliderSendsThePercentageOnRelease() {
        openLinkedDesk();
        controller.setInsertion(100);
        tick(10);
        AbstractWidget slider = widget(tr("gui.goingnuclear.desk.rods"));
        // The knob's centre runs over a track of width minus 8 starting at x0, so for width 108
        // the full position is x0 + 100 and half is x0 + 50.
        double y = slider.m_252907_() + 5, x0 = slider.m_252754_() + 4;   // the knob's centre runs from x+4 to x+w-4
        mc.click(x0 + (slider.m_5711_() - 8), y);
        mc.drag(x0 + (slider.m_5711_() - 8) * 0.5, y);
        tick(2);
        // Dragging alone changes nothing on the reactor; only the release sends 50.
        assertEquals(100, controller.getInsertion(), "nothing is sent while dragging");
        mc.release(x0 + (slider.m_5711_() - 8) * 0.5, y);
        tick(10);
        assertEquals(50, controller.getInsertion());
        assertTrue(frame().contains("50 %"), mc.lastFrameTexts().toString());
        mc.close();
    }

    @Test
    void creativeTabIsFilledBySectionsAndPaddedIntoBannerRows() {
        open("tab");
        var screen = new net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen(mc.f_91074_);
        mc.m_91152_(screen);
        screen.m_98560_(com.example.goingnuclear.GoingNuclear.MAIN_TAB.get());
        // The menu's item list is padded in place by the same call the mixin makes before
        // scrolling.
        var items = screen.m_6262_().f_98639_;
        List<ItemStack> unpadded = List.copyOf(items);
        // No mixin runtime here: what ItemPickerMenuMixin does at the head of scrollTo, called directly.
        com.example.goingnuclear.TabSections.pad(items);
        var sections = com.example.goingnuclear.TabSections.SECTIONS;
        // After padding, every section starts on a full row of nine: an empty banner row, then the
        // section's first item at the next row's start.
        assertEquals(0, items.size() % 9);
        for (int i = 0; i < sections.size(); i++) {
            int row = com.example.goingnuclear.TabSections.bannerRow(i);
            for (int k = 0; k < 9; k++) assertTrue(items.get(row * 9 + k).m_41619_(), "banner row of section " + i);
            assertSame(sections.get(i).items().get(0).get().m_5456_(), items.get(row * 9 + 9).m_41720_());
        }
        var rod = com.example.goingnuclear.registry.ModItems.CONTROL_ROD.get();
        assertEquals(1, unpadded.stream().filter(st -> st.m_150930_(rod)).count(), "the tab holds each item once");
        // The rod appears once in the unpadded tab and twice after padding, since both reactor
        // sections list it.
        assertEquals(2, items.stream().filter(st -> st.m_150930_(rod)).count(), "both reactor sections show the rod");
        List<ItemStack> padded = List.copyOf(items);
        com.example.goingnuclear.TabSections.pad(items);
        // Padding an already padded list must leave it equal, so repeated scrolls add no rows.
        assertEquals(padded, List.copyOf(items), "padding twice changes nothing");
        var other = net.minecraft.core.NonNullList.<ItemStack>m_122779_();
        other.addAll(unpadded);
        other.add(new ItemStack(net.minecraft.world.item.Items.f_42454_));
        com.example.goingnuclear.TabSections.pad(other);
        // A list holding an item from outside the tab is left at its size, so padding touches only
        // this tab's list.
        assertEquals(unpadded.size() + 1, other.size(), "a list with other items is left as it was");

        // TabBanners draws only for a known row of our tab; with the row unset (-1, as the mixin leaves it on
        // other tabs) it stops before the accessor, which only a mixin runtime can fill.
        com.example.goingnuclear.TabSections.currentRow = -1;
        // With the row set to -1, no section banner text may be drawn.
        assertFalse(frame().contains(tr("itemGroup.goingnuclear.section.universal")), mc.lastFrameTexts().toString());
        mc.close();

        // Exactly one client resource pack, the classic one, is offered.
        assertEquals(List.of("goingnuclear_classic"), ModLoader.get().packs(net.minecraft.server.packs.PackType.CLIENT_RESOURCES)
                .stream().map(net.minecraft.server.packs.repository.Pack::m_10446_).toList(), "the classic pack is offered");
    }
}

/*
 * Runs a modded Minecraft client from a console script, one command per line, and prints the
 * results. The constructor builds the client, loads the mods, finishes loading and sends messages
 * for server-side players to standard output. play reads the lines, skips blank and # lines,
 * echoes each one and hands it to run. It reports any exception and any change of f_91080_, then
 * ticks while AutoShot is enabled and saves. run sends lines that start with "/" to the server's
 * command dispatcher and matches every other verb in a switch. Most verbs act through player(),
 * which fails until "play" has opened a world.
 */
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.fml.ModLoader;
import net.minecraft.world.entity.player.Player;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

/**
 * The start example: does the host's part and no more. Loads the mod as Forge does, starts at the
 * title screen and reads console lines (see README) from standard input, one per line, printing what
 * the player would see. Arguments: [game dir] (default: run).
 */
public final class Start {
    /**
     * The one client instance: the server and the player are both reached through it.
     */
    private final Minecraft mc;

    private Start(File gameDir) throws java.io.IOException {
        // The game directory is created before the update server and the client below are given
        // paths under it.
        gameDir.mkdirs();
        // The update check asks the stand-in file list on this machine: jars put in <game dir>/updates.
        if (System.getProperty("goingnuclear.updateApi") == null)
            System.setProperty("goingnuclear.updateApi", new filelist.FileListServer(new File(gameDir, "updates"), 0).url());
        mc = new Minecraft(gameDir, 854, 480);
        // Mods are loaded after the client exists and before finishLoading, matching the order of
        // these three calls.
        ModLoader.load(gameDir.toPath(), Dist.CLIENT);
        mc.finishLoading();
        // Only messages sent to a ServerPlayer are printed; this sink drops messages for any other
        // Player.
        Player.messageSink = (p, m) -> { if (p instanceof ServerPlayer) System.out.println(m); };
        System.out.println("Title screen. Type play [name] to enter a world.");
    }

    public static void main(String[] args) throws Exception {
        // With no argument the game directory is "run"; standard input is decoded as UTF-8.
        play(new File(args.length > 0 ? args[0] : "run"), new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.exit(0);
    }

    /** Runs the console lines read from in until it ends, then saves the world. */
    public static void play(File gameDir, java.io.Reader in) throws java.io.IOException {
        Start host = new Start(gameDir);
        BufferedReader lines = new BufferedReader(in);
        // The loop ends when readLine returns null at the end of input.
        for (String line; (line = lines.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped and not echoed.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // f_91080_ is saved by reference, so the check after the command catches any
            // replacement, including one with null.
            Object before = host.mc.f_91080_;
            try {
                host.run(line);
            } catch (Exception e) {
                // Any exception from a command is printed and the script goes on with the next
                // line.
                System.out.println("error: " + e);
            }
            // A null value is reported as "closed"; any other value is reported by the text of its
            // m_96636_().
            if (host.mc.f_91080_ != before)
                System.out.println("[screen] " + (host.mc.f_91080_ == null ? "closed" : host.mc.f_91080_.m_96636_().getString()));
        }
        // With AutoShot's flag file the game plays its plan until AutoShot stops it.
        for (int i = 0; i < 72_000 && host.mc.isRunning() && com.example.goingnuclear.dev.AutoShot.enabled(); i++) host.tick();
        // This runs after at most 72,000 ticks of the loop above, and nothing is saved while
        // server() returns null.
        if (host.server() != null) host.server().saveAll();
    }

    /**
     * Returns whatever m_91092_() holds, which callers check for null before "play" has run.
     */
    private MinecraftServer server() { return mc.m_91092_(); }

    private ServerPlayer player() {
        // The message reaches the user through play's error line.
        if (mc.f_91074_ == null) throw new IllegalStateException("no world: type play first");
        return mc.f_91074_.serverPlayer();
    }

    private void tick() {
        // The server ticks only when it exists and m_91104_() is false; the client tick and a
        // frame run on every call, after the server.
        if (server() != null && !mc.m_91104_()) server().tickServer();
        mc.runTick();
        mc.renderFrame(0f);
    }

    private static BlockPos pos(String[] a, int i) {
        // Reads three integers from a[i]: "use 10 64 -3" gives (10, 64, -3). Missing or
        // non-numeric words throw, and play prints the exception.
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    private static ResourceLocation id(String s) {
        // A bare name gets this mod's namespace: "steam" becomes goingnuclear:steam, while
        // "minecraft:water" stays as it is.
        return s.contains(":") ? new ResourceLocation(s) : new ResourceLocation("goingnuclear", s);
    }

    /** The optional face at a[i]: the side a pipe or hopper there would use; null for none. */
    private static Direction face(String[] a, int i) {
        // "north" becomes NORTH; a word that is not a direction makes valueOf throw
        // IllegalArgumentException.
        return a.length > i ? Direction.valueOf(a[i].toUpperCase(Locale.ROOT)) : null;
    }

    private IFluidHandler fluids(BlockPos p, Direction side) {
        IFluidHandler h = com.example.goingnuclear.compat.Caps.fluid(player().m_9236_(), p, side);
        // A missing handler becomes an error line instead of a null dereference further on.
        if (h == null) throw new IllegalArgumentException("no fluid handler at " + p);
        return h;
    }

    private IItemHandler items(BlockPos p, Direction side) {
        IItemHandler h = com.example.goingnuclear.compat.Caps.items(player().m_9236_(), p, side);
        // Same rule as fluids: a missing handler is an error.
        if (h == null) throw new IllegalArgumentException("no item handler at " + p);
        return h;
    }

    private void run(String line) throws Exception {
        if (line.startsWith("/")) {
            // The whole line, slash included, is passed to the dispatcher with a source built from
            // the player.
            server().m_129892_().run(CommandSourceStack.forPlayer(player(), 2), line);
            return;
        }
        String[] a = line.split("\\s+");
        // Computed for every line but read only by "use" and "useitem".
        boolean sneak = a[a.length - 1].equals("sneak");
        if (Arrays.asList("click", "drag", "release", "key", "type").contains(a[0])) mc.renderFrame(0f); // as the game draws between inputs
        switch (a[0]) {
            case "play" -> {
                mc.m_231466_().m_233133_(new TitleScreen(), a.length > 1 ? a[1] : "world");
                // Success is judged by f_91074_ being set after the call; the printed name is the
                // server's world directory.
                System.out.println(mc.f_91074_ == null ? "could not open the world" : "in world " + server().worldDir().getName());
            }
            // "tick 20" runs 20 ticks, no count runs one, and 0 or a negative count runs none.
            case "tick" -> { for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) tick(); }
            // Seconds may be fractional: "wait 0.5" sleeps 500 ms. Only wall time passes and no
            // tick runs.
            case "wait" -> Thread.sleep((long) (Double.parseDouble(a[1]) * 1000));
            case "give" -> {
                ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id(a[1])), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                // Any stack for which m_41619_() is true is refused as an unknown item, before
                // anything changes.
                if (stack.m_41619_()) throw new IllegalArgumentException("unknown item " + a[1]);
                player().m_21008_(InteractionHand.MAIN_HAND, stack);
                System.out.println("holding " + stack);
            }
            case "use" -> {
                BlockPos p = pos(a, 1);
                // The face is a[4] unless that word is missing or is "sneak", and then it is UP:
                // "use 0 64 0 north sneak" uses the north face while sneaking.
                Direction face = a.length > 4 && !a[4].equals("sneak") ? Direction.valueOf(a[4].toUpperCase(Locale.ROOT)) : Direction.UP;
                // The sneak flag is set only around the call and is reset to false afterwards.
                player().m_20260_(sneak);
                // The hit vector is Vec3.m_82512_ of the block position.
                System.out.println(player().useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(p), face, p, false)));
                player().m_20260_(false);
            }
            case "useitem" -> {
                player().m_20260_(sneak);
                System.out.println(player().useItem(InteractionHand.MAIN_HAND));
                player().m_20260_(false);
            }
            case "break" -> System.out.println(player().destroyBlock(pos(a, 1)) ? "broken" : "not broken");
            case "drop" -> {
                ItemStack held = player().m_21205_();
                // The hand is set to f_41583_ before the held stack is passed to m_36176_.
                player().m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
                player().m_36176_(held, true);
            }
            case "tp" -> player().m_6021_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "pour" -> {
                // Form "pour x y z fluid amount [face]": a[4] is the fluid id, a[5] the
                // millibuckets. The printed amount is what fill accepted, which can be less.
                FluidStack fluid = new FluidStack(BuiltInRegistries.f_257020_.m_7745_(id(a[4])), Integer.parseInt(a[5]));
                System.out.println("poured " + fluids(pos(a, 1), face(a, 6)).fill(fluid, IFluidHandler.FluidAction.EXECUTE) + " mB");
            }
            case "drain" -> {
                // Form "drain x y z [amount] [face]" with a default of 1000 mB. A face can only be
                // given after an amount, because it is read from a[5].
                FluidStack got = fluids(pos(a, 1), face(a, 5)).drain(a.length > 4 ? Integer.parseInt(a[4]) : 1000, IFluidHandler.FluidAction.EXECUTE);
                System.out.println("drained " + got.getAmount() + " mB " + BuiltInRegistries.f_257020_.m_7981_(got.getFluid()));
            }
            case "insert" -> {
                ItemStack held = player().m_21205_(), left = held;
                IItemHandler h = items(pos(a, 1), face(a, 4));
                // Slots are tried in order, each getting what the one before returned. The loop
                // stops once nothing is left, so 64 split as 40 into slot 0 and 24 into slot 1
                // reports 64 inserted.
                for (int i = 0; i < h.getSlots() && !left.m_41619_(); i++) left = h.insertItem(i, left, false);
                player().m_21008_(InteractionHand.MAIN_HAND, left);
                System.out.println("inserted " + (held.m_41613_() - left.m_41613_()) + " " + held.m_41720_() + ", holding " + left);
            }
            case "extract" -> {
                // The extracted stack replaces the hand, so an empty hand is required first.
                if (!player().m_21205_().m_41619_()) throw new IllegalStateException("the hand is not empty");
                IItemHandler h = items(pos(a, 1), face(a, 4));
                ItemStack got = ItemStack.f_41583_;
                // Only the first slot that yields a non-empty stack is used, and up to 64 items
                // are taken from it.
                for (int i = 0; i < h.getSlots() && got.m_41619_(); i++) got = h.extractItem(i, 64, false);
                player().m_21008_(InteractionHand.MAIN_HAND, got);
                System.out.println("extracted " + got);
            }
            case "spin" -> {
                if (!(player().m_9236_().m_7702_(pos(a, 1)) instanceof KineticBlockEntity k)) throw new IllegalArgumentException("nothing kinetic there");
                // Form "spin x y z speed", with the speed parsed as a float from a[4].
                k.spin(Float.parseFloat(a[4]));
            }
            case "feature" -> {
                ServerLevel level = player().m_284548_();
                @SuppressWarnings("unchecked")
                Feature<NoneFeatureConfiguration> f = (Feature<NoneFeatureConfiguration>) BuiltInRegistries.FEATURE.m_7745_(id(a[1]));
                // The registry entry is cast unchecked and placed at pos(a, 2) with a new
                // ChunkGenerator over the level.
                System.out.println(f.place(NoneFeatureConfiguration.f_67816_, level, new ChunkGenerator(level), level.f_46441_, pos(a, 2)) ? "placed" : "not placed");
            }
            case "structure" -> {
                ServerLevel level = player().m_284548_();
                // Generation uses the server's seed and the chunk that holds the given position;
                // an empty piece list prints "no site".
                var pieces = Structure.fromType(BuiltInRegistries.STRUCTURE_TYPE.m_7745_(id(a[1])))
                        .generate(level, new ChunkGenerator(level), server().seed(), new ChunkPos(pos(a, 2)));
                System.out.println(pieces.isEmpty() ? "no site" : pieces.size() + " pieces");
            }
            case "look" -> {
                BlockPos p = pos(a, 1);
                System.out.println(player().m_9236_().m_8055_(p));
                BlockEntity be = player().m_9236_().m_7702_(p);
                // The block entity line is printed only when one exists at the position.
                if (be != null) System.out.println(be.m_187482_());
            }
            case "player" -> {
                ServerPlayer p = player();
                System.out.printf("health %.1f at %s%n", p.m_21223_(), p.m_20183_());
                for (MobEffectInstance e : p.m_21220_()) System.out.println("effect " + e);
                System.out.println("data " + p.getPersistentData());
                // Only non-empty slots are listed, each with its index.
                for (int i = 0; i < p.m_150109_().m_6643_(); i++)
                    if (!p.m_150109_().m_8020_(i).m_41619_()) System.out.println("slot " + i + ": " + p.m_150109_().m_8020_(i));
            }
            case "screen" -> {
                // A frame is drawn first so that the saved image shows the state after the last
                // command.
                mc.renderFrame(0f);
                System.out.println("saved " + mc.saveScreen(new File(a[1])));
            }
            case "click" -> mc.click(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "drag" -> mc.drag(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "release" -> mc.release(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "key" -> mc.key(Minecraft.keyCode(a[1]));
            // Everything after "type " is sent as it stands, inner spaces included; "type" with no
            // text throws and is reported as an error.
            case "type" -> mc.type(line.substring(5));
            case "close" -> mc.close();
            // An unknown verb prints the list of known verbs and throws nothing.
            default -> System.out.println("unknown: " + a[0] + " (" + String.join(" ", Arrays.asList(
                    "play", "/cmd", "give", "use", "useitem", "break", "drop", "tp", "pour", "drain", "insert",
                    "extract", "spin", "tick", "wait", "feature", "structure", "look", "player", "screen", "click",
                    "drag", "release", "key", "type", "close")) + ")");
        }
    }
}

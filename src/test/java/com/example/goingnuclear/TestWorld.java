package com.example.goingnuclear;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/** The mod loaded once as Forge loads it, and a fresh flat world (surface y=63) with one operator player. */
public final class TestWorld {
    public static final Path GAME_DIR;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("gn-test");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ModLoader.load(GAME_DIR, Dist.DEDICATED_SERVER);
    }

    public final MinecraftServer server = MinecraftServer.flat(null, 42L);
    public final ServerLevel level = server.m_129783_();
    public final ServerPlayer player = ServerPlayer.join(server, level, "Tester", 0.5, 64, 0.5);

    public void tick(int n) { for (int i = 0; i < n; i++) server.tickServer(); }

    public static Block block(String id) { return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(GoingNuclear.MODID, id)); }

    public BlockState place(BlockPos pos, String id) {
        level.m_7731_(pos, block(id).m_49966_(), 3);
        return level.m_8055_(pos);
    }

    /** Puts a stack of the mod's item (or a full id) in the main hand. */
    public ItemStack give(String id, int count) {
        ResourceLocation rl = id.contains(":") ? new ResourceLocation(id) : new ResourceLocation(GoingNuclear.MODID, id);
        ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(rl), count);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** The held item used on a block face, as a right click does. */
    public void use(BlockPos pos, Direction face, boolean sneak) {
        player.m_20260_(sneak);
        player.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), face, pos, false));
        player.m_20260_(false);
    }

    /** Runs a command line as the player and returns what it answered. */
    public String command(String line) {
        player.clearMessages();
        server.m_129892_().run(CommandSourceStack.forPlayer(player, 2), line);
        return chat();
    }

    public String chat() { return player.messages().stream().map(Object::toString).collect(Collectors.joining("\n")); }

    /** The reactor creator used on the ground at x, z (sneaking = hot start); ticks until the plant's
     *  controller (at x+1, 66, z+4) is assembled. The hand is emptied afterwards. */
    public com.example.goingnuclear.reactor.ReactorControllerBlockEntity plant(int x, int z, boolean hot) {
        give("reactor_creator", 1);
        use(new BlockPos(x, 63, z), Direction.UP, hot);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        for (int i = 0; i < 2400; i += 20) {
            tick(20);
            if (level.m_7702_(new BlockPos(x + 1, 66, z + 4)) instanceof com.example.goingnuclear.reactor.ReactorControllerBlockEntity c
                    && c.isAssembled()) return c;
        }
        throw new AssertionError("no assembled plant at " + x + ", " + z + ": " + chat());
    }

    /** What a Create redstone link on the frequency pair (item, nothing) at 0, 64, 0 would be: a
     *  transmitter (power it with send) or a receiver (what reaches it is in got). */
    public Link link(String item, boolean transmitter) {
        Link l = new Link(level, new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(item)), 1), transmitter);
        com.simibubi.create.Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(level, l);
        return l;
    }

    public static final class Link implements com.simibubi.create.content.redstone.link.IRedstoneLinkable {
        private final ServerLevel level;
        private final net.createmod.catnip.data.Couple<com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler.Frequency> key;
        private final boolean transmitter;
        public int sent, got;

        Link(ServerLevel level, ItemStack item, boolean transmitter) {
            this.level = level;
            this.transmitter = transmitter;
            key = net.createmod.catnip.data.Couple.create(com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler.Frequency.of(item),
                    com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler.Frequency.EMPTY);
        }

        public void send(int power) { sent = power; com.simibubi.create.Create.REDSTONE_LINK_NETWORK_HANDLER.updateNetworkOf(level, this); }
        @Override public int getTransmittedStrength() { return transmitter ? sent : 0; }
        @Override public void setReceivedStrength(int power) { got = power; }
        @Override public boolean isListening() { return !transmitter; }
        @Override public boolean isAlive() { return true; }
        @Override public net.createmod.catnip.data.Couple<com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler.Frequency> getNetworkKey() { return key; }
        @Override public BlockPos getLocation() { return new BlockPos(0, 64, 0); }
    }
}

// Stand-in for Minecraft's ServerPlayer: the server side of a connected player without a connection: game mode,
// advancements, menus (ids, syncing through a hook), sounds and messages into sinks, and the player's actions
// (use on a block, use in the air, break a block, respawn) that the game's interaction code would run.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayer extends Player {
    /** Stand-in: opens the client screen of a server menu (the client side sets it; NetworkHooks calls it with
     *  the extra-data buffer, openMenu with null). Without a client, nothing happens. */
    public interface ScreenOpener {
        void open(ServerPlayer player, AbstractContainerMenu menu, Component title, FriendlyByteBuf extraData);
        /** the server closed the player's menu (also called when the client asked for it) */
        default void close(ServerPlayer player, int containerId) { }
    }
    public static volatile ScreenOpener screenOpener = (p, m, t, b) -> {};
    /** Stand-in: the client copy's receiver for a player's menu changes, or null without a client. Data values
     *  arrive as 16-bit shorts, as on the game's wire. */
    public static volatile Function<ServerPlayer, ContainerSynchronizer> clientSync = p -> null;
    /** Stand-in: called with every sound played only to this player (playNotifySound). */
    public static volatile BiConsumer<ServerPlayer, SoundEvent> soundSink = (p, s) -> {};

    /** server */
    public final MinecraftServer f_8924_;
    private GameType gameMode = GameType.SURVIVAL;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private int containerCounter;
    private AbstractContainerMenu initPending;
    private BlockPos respawnPos;
    private final List<SoundEvent> heard = new ArrayList<>();

    /** Stand-in constructor: a player named name in level (not yet added; see join). */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.f_8924_ = server;
        m_143399_(f_36095_);
    }

    /** Stand-in: creates a player, puts it at (x, y, z) and adds it to the level (which then lists and ticks it). */
    public static ServerPlayer join(MinecraftServer server, ServerLevel level, String name, double x, double y, double z) {
        ServerPlayer p = new ServerPlayer(server, level, name);
        p.m_7678_(x, y, z, 0f, 0f);
        p.respawnPos = BlockPos.m_274561_(x, y, z);
        level.m_7967_(p);
        return p;
    }

    /** serverLevel */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    /** getAdvancements */
    public PlayerAdvancements m_8960_() { return advancements; }

    // ── game mode ──
    /** Stand-in: the current game mode. */
    public GameType gameMode() { return gameMode; }
    /** setGameMode: updates the abilities; false when unchanged */
    public boolean m_143403_(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        var a = m_150110_();
        a.f_35937_ = mode == GameType.CREATIVE;
        a.f_35936_ = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        a.f_35934_ = a.f_35936_;
        a.f_35938_ = mode != GameType.ADVENTURE && mode != GameType.SPECTATOR;
        if (!a.f_35936_) a.f_35935_ = false;
        if (mode == GameType.SPECTATOR) a.f_35935_ = true;
        m_6885_();
        return true;
    }
    @Override public boolean m_7500_() { return gameMode == GameType.CREATIVE; }
    @Override public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }

    /** teleportTo(level, x, y, z, yRot, xRot): moves the player (the stand-in has one level per player: moving to
     *  another level is not supported and only the position changes) */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        m_7678_(x, y, z, yRot, xRot);
    }

    // ── sounds ──
    @Override public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        synchronized (heard) { heard.add(sound); if (heard.size() > 256) heard.remove(0); }
        soundSink.accept(this, sound);
    }
    /** Stand-in: the latest sounds played only to this player (up to 256). */
    public List<SoundEvent> heardSounds() { synchronized (heard) { return List.copyOf(heard); } }

    // ── menus ──
    /** Stand-in: the next container id (1..100, as the game counts). */
    public int nextContainerCounter() { containerCounter = containerCounter % 100 + 1; return containerCounter; }
    /** initMenu: connects the menu to the client sync hook; its whole contents go out at the player's next tick
     *  (after the client has opened its copy), then only changes */
    public void m_143399_(AbstractContainerMenu menu) {
        ServerPlayer self = this;
        initPending = menu;
        menu.m_150416_(new ContainerSynchronizer() {
            public void sendInitialData(AbstractContainerMenu m, NonNullList<ItemStack> items, ItemStack carried, int[] data) {
                if (m == initPending) return;
                ContainerSynchronizer c = clientSync.apply(self);
                if (c == null) return;
                int[] shorts = data.clone();
                for (int i = 0; i < shorts.length; i++) shorts[i] = (short) shorts[i];
                NonNullList<ItemStack> copy = NonNullList.m_122779_();
                for (ItemStack s : items) copy.add(s.m_41777_());
                c.sendInitialData(m, copy, carried.m_41777_(), shorts);
            }
            public void sendSlotChange(AbstractContainerMenu m, int slot, ItemStack stack) {
                ContainerSynchronizer c = clientSync.apply(self); if (c != null) c.sendSlotChange(m, slot, stack.m_41777_());
            }
            public void sendCarriedChange(AbstractContainerMenu m, ItemStack stack) {
                ContainerSynchronizer c = clientSync.apply(self); if (c != null) c.sendCarriedChange(m, stack.m_41777_());
            }
            public void sendDataChange(AbstractContainerMenu m, int id, int value) {
                ContainerSynchronizer c = clientSync.apply(self); if (c != null) c.sendDataChange(m, id, (short) value);
            }
        });
    }
    /** openMenu: closes the open menu, makes the provider's menu under a new id and opens its screen */
    public OptionalInt m_5893_(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (f_36096_ != f_36095_) m_6915_();
        int id = nextContainerCounter();
        AbstractContainerMenu menu = provider.m_7208_(id, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        f_36096_ = menu;
        screenOpener.open(this, menu, provider.m_5446_(), null);
        m_143399_(menu);
        return OptionalInt.of(id);
    }
    /** closeContainer: also closes the client's screen */
    @Override public void m_6915_() {
        int id = f_36096_.f_38840_;
        boolean open = f_36096_ != f_36095_;
        super.m_6915_();
        if (open) screenOpener.close(this, id);
    }
    @Override protected void tickMenu() {
        if (initPending == f_36096_) { initPending = null; f_36096_.m_150429_(); }
        f_36096_.m_38946_();
        super.tickMenu();
    }

    // ── the player's actions ──
    /** Stand-in (the game's use-on-block): the block's use first (skipped when sneaking with an item in a hand),
     *  then the held item's useOn. Creative players keep their stack count. */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        if (m_5833_()) return InteractionResult.PASS;
        BlockPos pos = hit.m_82425_();
        BlockState state = m_9236_().m_8055_(pos);
        ItemStack stack = m_21120_(hand);
        boolean bypass = m_36341_() && (!m_21205_().m_41619_() || !m_21206_().m_41619_());
        if (!bypass) {
            InteractionResult r = state.m_60664_(m_9236_(), this, hand, hit);
            if (r.m_19077_()) return r;
        }
        if (stack.m_41619_() || m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        UseOnContext ctx = new UseOnContext(this, hand, hit);
        if (m_7500_()) {
            int count = stack.m_41613_();
            InteractionResult r = stack.m_41661_(ctx);
            stack.m_41764_(count);
            return r;
        }
        return stack.m_41661_(ctx);
    }
    /** Stand-in (the game's use-in-air): the held item's use; the hand gets the resulting stack. */
    public InteractionResult useItem(InteractionHand hand) {
        if (m_5833_()) return InteractionResult.PASS;
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        int count = stack.m_41613_();
        InteractionResultHolder<ItemStack> h = stack.m_41682_(m_9236_(), this, hand);
        ItemStack result = h.m_19095_();
        if (result == stack && result.m_41613_() == count && h.m_19089_() != InteractionResult.FAIL) return h.m_19089_();
        if (h.m_19089_() == InteractionResult.FAIL) return h.m_19089_();
        if (m_7500_() && result == stack) result.m_41764_(count);
        m_21008_(hand, result.m_41619_() ? ItemStack.f_41583_ : result);
        return h.m_19089_();
    }
    /** Stand-in (the game's block breaking): the block's playerWillDestroy, then the level destroys it
     *  (with drops unless creative). False for air or spectators. */
    public boolean destroyBlock(BlockPos pos) {
        if (m_5833_()) return false;
        BlockState state = m_9236_().m_8055_(pos);
        if (state.m_60795_()) return false;
        state.m_60734_().m_5707_(m_9236_(), pos, state, this);
        return m_9236_().m_46953_(pos, !m_7500_(), this);
    }
    /** Stand-in (respawn after death): a new player with the same name and id at the respawn point, advancements
     *  kept; posts PlayerEvent.Clone(new, old, true); the old player leaves the level. */
    public ServerPlayer respawn() {
        ServerLevel level = m_284548_();
        ServerPlayer p = new ServerPlayer(f_8924_, level, m_6302_());
        p.f_19820_ = f_19820_;
        p.gameMode = GameType.SURVIVAL;
        p.m_143403_(gameMode);
        p.advancements.load(advancements.save(), f_8924_.m_129889_());
        p.respawnPos = respawnPos;
        BlockPos at = respawnPos != null ? respawnPos : m_20183_();
        p.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0f, 0f);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.Clone(p, this, true));
        m_142687_(RemovalReason.CHANGED_DIMENSION);
        level.m_7967_(p);
        return p;
    }

    @Override protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("playerGameType", gameMode.ordinal());
        tag.m_128365_("StandInAdvancements", advancements.save());
    }
    @Override protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        GameType g = GameType.values()[Math.max(0, Math.min(GameType.values().length - 1, tag.m_128451_("playerGameType")))];
        gameMode = null; m_143403_(g);
        advancements.load(tag.m_128469_("StandInAdvancements"), f_8924_ == null ? null : f_8924_.m_129889_());
    }
}

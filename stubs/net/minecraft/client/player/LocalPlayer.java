// Stand-in for the host's local (client) player: follows its server player's position, mode and health; closing a menu tells the server (handled on its next tick, in order); sounds go to the client's sound manager.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.network.WorkQueues;

public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;
    private ServerPlayer server;

    /** stand-in constructor: the client's player in the client level, the copy of the given server player (may be null) */
    public LocalPlayer(Minecraft mc, ClientLevel level, ServerPlayer server) {
        super(level, server == null ? "Player" : server.m_6302_(), server == null ? null : server.m_20148_());
        this.minecraft = mc;
        this.server = server;
        syncFromServer();
    }

    /** stand-in: the server-side player this client plays as */
    public ServerPlayer serverPlayer() { return server; }

    /** stand-in: takes position, rotation, sneaking, health and game mode from the server player (as the server's packets would) */
    public void syncFromServer() {
        if (server == null) return;
        m_7678_(server.m_20185_(), server.m_20186_(), server.m_20189_(), server.m_146908_(), server.m_146909_());
        m_20260_(server.m_6144_());
        m_21153_(server.m_21223_());
        var a = m_150110_(); var b = server.m_150110_();
        a.f_35934_ = b.f_35934_; a.f_35935_ = b.f_35935_; a.f_35936_ = b.f_35936_; a.f_35937_ = b.f_35937_; a.f_35938_ = b.f_35938_;
        f_36093_.f_35977_ = server.m_150109_().f_35977_;
        if (f_36096_ != f_36095_ && server.f_36096_.f_38840_ != f_36096_.f_38840_) clientSideCloseContainer();
    }

    /** stand-in: the server closed the menu (as its close packet would say): the screen and the client copy go */
    public void clientSideCloseContainer() {
        AbstractContainerMenu open = f_36096_;
        f_36096_ = f_36095_;
        if (minecraft.f_91074_ == this && minecraft.f_91080_ != null) minecraft.m_91152_(null);
        else if (open != f_36095_) open.m_6877_(this);
    }

    @Override public boolean m_5833_() { return server != null && server.gameMode() == GameType.SPECTATOR; }

    /** closeContainer: the client drops its copy and the screen; the server closes its menu on its next tick, after the work queued there by what the client sent before */
    @Override
    public void m_6915_() {
        AbstractContainerMenu open = f_36096_;
        int id = open.f_38840_;
        if (server != null && open != f_36095_)
            WorkQueues.enqueue(LogicalSide.SERVER, () -> { if (server.f_36096_ != server.f_36095_ && server.f_36096_.f_38840_ == id) server.m_6915_(); });
        f_36096_ = f_36095_;
        if (minecraft.f_91074_ == this && minecraft.f_91080_ != null) minecraft.m_91152_(null);
        else if (open != f_36095_) open.m_6877_(this);
    }

    /** playSound: heard by this client */
    @Override
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        minecraft.m_91106_().m_120367_(new SimpleSoundInstance(sound.m_11660_(), volume, pitch, m_20185_(), m_20186_(), m_20189_(), false));
    }
}

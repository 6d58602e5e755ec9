// Stand-in for Minecraft's PlayerList: the server's players (every player in its levels) and their
// saved data in <world>/playerdata/<uuid>.dat.
package net.minecraft.server.players;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final File dataDir;

    public PlayerList(MinecraftServer server, File dataDir) { this.server = server; this.dataDir = dataDir; }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerLevel l : server.m_129785_()) out.addAll(l.m_6907_());
        return out;
    }
    /** getPlayer(uuid) */
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : m_11314_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }
    /** load(player): reads the player's saved data into it; null when there is none */
    public CompoundTag m_11224_(ServerPlayer p) {
        File f = file(p);
        if (f == null || !f.isFile()) return null;
        try {
            CompoundTag t = NbtIo.m_128937_(f);
            p.m_20258_(t);
            return t;
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }
    /** save(player) */
    public void m_6765_(ServerPlayer p) {
        File f = file(p);
        if (f == null) return;
        dataDir.mkdirs();
        try { NbtIo.m_128944_(p.m_20240_(new CompoundTag()), f); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
    /** saveAll */
    public void m_11302_() { for (ServerPlayer p : m_11314_()) m_6765_(p); }
    /** Stand-in: saves the player and takes it out of its level. */
    public void remove(ServerPlayer p) { m_6765_(p); p.m_284548_().removePlayer(p); }
    private File file(ServerPlayer p) { return dataDir == null ? null : new File(dataDir, p.m_20148_() + ".dat"); }
}

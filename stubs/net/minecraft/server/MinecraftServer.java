// Stand-in for Minecraft's MinecraftServer: holds the levels (one overworld here), the player list,
// commands and advancements, runs the tick loop (ServerTickEvent START, each level's tick, END) and
// saves to / loads from a world folder.
//
// Stand-in API: new MinecraftServer(worldDir, seed, terrain) or MinecraftServer.flat(worldDir, seed)
// (a flat overworld: bedrock at y=-64, stone to y=59, dirt 60..62, grass at y=63; stand on y=64);
// when worldDir holds a saved world it is loaded (its seed wins). tickServer() runs one tick,
// m_195514_(...) / saveAll() saves, m_7041_() (halt) saves and stops. worldDir may be null (nothing saved).
package net.minecraft.server;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer implements Executor {
    private final File worldDir;
    private final long seed;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private Commands commands;
    private int tickCount;
    private boolean running = true;

    public MinecraftServer(File worldDir, long seed, Level.Terrain terrain) {
        this.worldDir = worldDir;
        CompoundTag saved = readRoot();
        this.seed = saved != null && saved.m_128441_("Seed") ? saved.m_128454_("Seed") : seed;
        if (saved != null) tickCount = saved.m_128451_("TickCount");
        this.playerList = new PlayerList(this, worldDir == null ? null : new File(worldDir, "playerdata"));
        ServerLevel overworld = new ServerLevel(this, Level.f_46428_, this.seed, terrain, worldDir == null ? null : new File(worldDir, "overworld"));
        levels.put(Level.f_46428_, overworld);
        overworld.loadFrom(overworld.folder());
        m_129892_();
    }
    /** Stand-in: a server with a flat overworld in worldDir (loaded when saved before). */
    public static MinecraftServer flat(File worldDir, long seed) { return new MinecraftServer(worldDir, seed, Level.FLAT); }

    private CompoundTag readRoot() {
        File f = worldDir == null ? null : new File(worldDir, "level.dat");
        if (f == null || !f.isFile()) return null;
        try { return NbtIo.m_128937_(f).m_128469_("Data"); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** overworld */
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    /** getLevel(key) */
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() { return new ArrayList<>(levels.values()); }
    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }
    /** getTickCount */
    public int m_129921_() { return tickCount; }
    /** getAdvancements */
    public ServerAdvancementManager m_129889_() { return advancements; }
    /** getCommands: made on first use (commands register then) */
    public Commands m_129892_() { if (commands == null) commands = new Commands(); return commands; }
    /** getWorldData seed */
    public long seed() { return seed; }
    /** Stand-in: the world folder (null: not saved). */
    public File worldDir() { return worldDir; }

    /** execute: the task runs on the server at the start of the next tick */
    @Override public void execute(Runnable r) { synchronized (tasks) { tasks.add(r); } }

    /** tickServer */
    public void m_5705_(BooleanSupplier hasTimeLeft) {
        for (;;) {
            Runnable r;
            synchronized (tasks) { r = tasks.poll(); }
            if (r == null) break;
            r.run();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        for (ServerLevel l : m_129785_()) l.m_8793_(hasTimeLeft);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        if (tickCount % 6000 == 0 && worldDir != null) saveAll();
    }
    /** Stand-in: one server tick. */
    public void tickServer() { m_5705_(() -> true); }

    /** saveEverything(suppressLog, flush, force) */
    public boolean m_195514_(boolean suppressLog, boolean flush, boolean force) { saveAll(); return true; }
    /** Stand-in: saves the players, the levels and level.dat. */
    public void saveAll() {
        if (worldDir == null) return;
        worldDir.mkdirs();
        playerList.m_11302_();
        for (ServerLevel l : m_129785_()) l.saveTo(l.folder());
        CompoundTag data = new CompoundTag();
        data.m_128356_("Seed", seed);
        data.m_128405_("TickCount", tickCount);
        CompoundTag root = new CompoundTag();
        root.m_128365_("Data", data);
        try { NbtIo.m_128944_(root, new File(worldDir, "level.dat")); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
    /** halt: saves and stops */
    public void m_7041_(boolean wait) { if (running) { saveAll(); running = false; } }
}

// Stand-in for Minecraft's ServerLevel: the server-side level. tick() posts LevelTickEvent START,
// advances time, runs due scheduled block ticks and chunk post-processing, ticks entities and block
// entities, then posts END. Chunks near players are loaded (ChunkEvent.Load on first load). Saves to
// and loads from a folder: level.dat (time, weather), chunks.dat (set blocks and block entities),
// entities.dat (non-player entities) and data/<name>.dat (saved data).
package net.minecraft.server.level;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.saveddata.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.fml.LogicalSide;

public class ServerLevel extends Level implements WorldGenLevel {
    /** Chunks within this many chunks of a player are kept loaded. */
    public static int LOAD_RADIUS = 2;

    private final MinecraftServer server;
    private final long seed;
    private final File folder;
    private final DimensionDataStorage dataStorage;
    private final PriorityQueue<ScheduledTick> scheduled = new PriorityQueue<>();
    private long tickSeq;

    private record ScheduledTick(long time, long seq, BlockPos pos, Block block) implements Comparable<ScheduledTick> {
        @Override public int compareTo(ScheduledTick o) { return time != o.time ? Long.compare(time, o.time) : Long.compare(seq, o.seq); }
    }

    /** Stand-in: makes a server level; folder may be null (nothing is saved). */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, Terrain terrain, File folder) {
        super(dimension, false, seed, terrain);
        this.server = server;
        this.seed = seed;
        this.folder = folder;
        this.dataStorage = new DimensionDataStorage(folder == null ? null : new File(folder, "data"));
    }

    @Override public MinecraftServer m_7654_() { return server; }
    @Override public long m_7328_() { return seed; }
    @Override public ServerLevel m_6018_() { return this; }
    /** getDataStorage */
    public DimensionDataStorage m_8895_() { return dataStorage; }
    @Override public GameRules m_46469_() { return server != null && server.m_129783_() != null && server.m_129783_() != this ? server.m_129783_().gameRules : gameRules; }
    /** setDayTime */
    public void m_8615_(long t) { dayTime = t; }
    /** setWeatherParameters(clearTime, rainTime, raining, thundering) */
    public void m_8606_(int clearTime, int rainTime, boolean raining, boolean thundering) { this.raining = raining; this.thundering = thundering; }
    /** Stand-in: sets the game time (tests). */
    public void setGameTime(long t) { gameTime = t; }

    @Override public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }
    /** getEntities(typeTest, filter) */
    public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities()) { T t = test.m_141992_(e); if (t != null && filter.test(t)) out.add(t); }
        return out;
    }
    /** getEntity(uuid) */
    public Entity m_8791_(UUID id) {
        for (Entity e : entities()) if (e.m_20148_().equals(id)) return e;
        return null;
    }
    /** addNewPlayer */
    public void m_8834_(ServerPlayer p) { m_7967_(p); loadChunksAround(p); }
    /** Stand-in: takes a player out of this level (logging out). */
    public void removePlayer(ServerPlayer p) { p.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER); entities(); }

    // ---- particles (recorded) ----
    /** sendParticles(options, x, y, z, count, dx, dy, dz, speed): the number of players told */
    public <T extends ParticleOptions> int m_8767_(T p, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Particles are only recorded, not sent, and the count returned is every player in the
        // level; Minecraft counts only players near enough to receive the particle packet.
        recordEffect("particles", particleId(p), x, y, z, "x" + count);
        return m_6907_().size();
    }
    /** sendParticles(player, options, longDistance, x, y, z, count, dx, dy, dz, speed) */
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T p, boolean longDistance, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        recordEffect("particles", particleId(p), x, y, z, "x" + count + " to player " + player.m_19879_());
        // Always true here; Minecraft returns false when the player is out of particle range.
        return true;
    }

    // ---- scheduled ticks ----
    @Override public void m_186460_(BlockPos pos, Block block, int delay) {
        scheduled.add(new ScheduledTick(gameTime + Math.max(0, delay), tickSeq++, pos.m_7949_(), block));
    }
    /** Stand-in: whether a tick is waiting for this block here. */
    public boolean hasScheduledTick(BlockPos pos, Block block) {
        for (ScheduledTick t : scheduled) if (t.pos.equals(pos) && t.block == block) return true;
        return false;
    }

    // ---- chunks ----
    @Override protected void onChunkLoaded(LevelChunk chunk, boolean fresh) {
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, this, fresh));
    }
    /**
     * Loads a square of (2·LOAD_RADIUS+1)² chunks around the player's chunk, 25 at radius 2;
     * Minecraft instead keeps chunks loaded through tickets out to the view distance.
     */
    private void loadChunksAround(Player p) {
        int cx = p.m_146903_() >> 4, cz = p.m_146907_() >> 4;
        for (int dx = -LOAD_RADIUS; dx <= LOAD_RADIUS; dx++)
            for (int dz = -LOAD_RADIUS; dz <= LOAD_RADIUS; dz++) m_6325_(cx + dx, cz + dz);
    }

    /** tick */
    public void m_8793_(BooleanSupplier hasTimeLeft) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this));
        for (ServerPlayer p : m_6907_()) loadChunksAround(p);
        // Weather is not advanced here, so raining and thundering change only through
        // setWeatherParameters or a load, unlike Minecraft's weather cycle; the clear and rain
        // times passed to setWeatherParameters are ignored.
        gameTime++;
        if (m_46469_().m_46207_(GameRules.f_46140_)) dayTime++;
        while (!scheduled.isEmpty() && scheduled.peek().time <= gameTime) {
            ScheduledTick t = scheduled.poll();
            BlockState s = m_8055_(t.pos);
            if (s.m_60713_(t.block)) s.m_222963_(this, t.pos, f_46441_);
        }
        for (LevelChunk c : new ArrayList<>(loadedChunks()))
            for (BlockPos p : c.takePostProcessing()) {
                BlockState s = m_8055_(p), upd = Block.m_49931_(s, this, p);
                if (upd != s) m_7731_(p, upd, 20);
            }
        tickEntities();
        tickBlockEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this));
    }

    // ---- saving ----
    /** save(progress, flush, skip) */
    public void m_8643_(Object progress, boolean flush, boolean skip) { if (!skip) saveTo(folder); }
    /** Stand-in: writes this level into a folder. */
    public void saveTo(File dir) {
        if (dir == null) return;
        dir.mkdirs();
        try {
            CompoundTag info = new CompoundTag();
            info.m_128356_("GameTime", gameTime); info.m_128356_("DayTime", dayTime);
            info.m_128379_("Raining", raining); info.m_128379_("Thundering", thundering);
            info.m_128365_("GameRules", gameRules.m_46163_());
            // Each level writes its own level.dat with time, weather and game rules, a layout
            // unlike Minecraft's region files and single world level.dat.
            NbtIo.m_128944_(root("Level", info), new File(dir, "level.dat"));
            ListTag chunkList = new ListTag();
            for (LevelChunk c : loadedChunks()) {
                if (c.setStates().isEmpty() && c.m_62954_().isEmpty()) continue;
                CompoundTag ct = new CompoundTag();
                ct.m_128405_("X", c.m_7697_().f_45578_); ct.m_128405_("Z", c.m_7697_().f_45579_);
                Map<BlockState, Integer> palette = new HashMap<>();
                ListTag pal = new ListTag();
                long[] pos = new long[c.setStates().size()];
                int[] ids = new int[pos.length];
                int i = 0;
                for (Map.Entry<Long, BlockState> e : c.setStates().entrySet()) {
                    Integer id = palette.get(e.getValue());
                    if (id == null) { id = palette.size(); palette.put(e.getValue(), id); pal.add(NbtUtils.m_129202_(e.getValue())); }
                    pos[i] = e.getKey(); ids[i++] = id;
                }
                ct.m_128365_("Palette", pal); ct.m_128388_("Positions", pos); ct.m_128385_("States", ids);
                ListTag bes = new ListTag();
                for (BlockEntity be : c.m_62954_().values()) {
                    if (be.m_58901_()) continue;
                    try { bes.add(be.m_187480_()); }
                    catch (IllegalStateException ex) { System.err.println("[level] not saving " + be + ": " + ex.getMessage()); }
                }
                ct.m_128365_("BlockEntities", bes);
                chunkList.add(ct);
            }
            NbtIo.m_128944_(root("Chunks", chunkList), new File(dir, "chunks.dat"));
            ListTag ents = new ListTag();
            for (Entity e : entities()) {
                if (e instanceof Player) continue;
                CompoundTag t = new CompoundTag();
                if (e.m_20086_(t)) ents.add(t);
            }
            NbtIo.m_128944_(root("Entities", ents), new File(dir, "entities.dat"));
        } catch (IOException e) { throw new UncheckedIOException("Could not save level " + m_46472_(), e); }
        dataStorage.m_78151_();
    }
    private static CompoundTag root(String key, net.minecraft.nbt.Tag t) { CompoundTag r = new CompoundTag(); r.m_128365_(key, t); return r; }

    /** Stand-in: reads what saveTo wrote (missing files are skipped); chunks come back without hooks. */
    public void loadFrom(File dir) {
        if (dir == null || !dir.isDirectory()) return;
        try {
            File lf = new File(dir, "level.dat");
            if (lf.isFile()) {
                CompoundTag info = NbtIo.m_128937_(lf).m_128469_("Level");
                gameTime = info.m_128454_("GameTime"); dayTime = info.m_128454_("DayTime");
                raining = info.m_128471_("Raining"); thundering = info.m_128471_("Thundering");
                gameRules.load(info.m_128469_("GameRules"));
            }
            File cf = new File(dir, "chunks.dat");
            if (cf.isFile()) {
                ListTag list = NbtIo.m_128937_(cf).m_128437_("Chunks", 10);
                for (int i = 0; i < list.size(); i++) {
                    CompoundTag ct = list.m_128728_(i);
                    LevelChunk c = new LevelChunk(this, new ChunkPos(ct.m_128451_("X"), ct.m_128451_("Z")));
                    ListTag pal = ct.m_128437_("Palette", 10);
                    List<BlockState> states = new ArrayList<>();
                    for (int j = 0; j < pal.size(); j++) states.add(NbtUtils.readBlockState(pal.m_128728_(j)));
                    long[] pos = ct.m_128467_("Positions");
                    int[] ids = ct.m_128465_("States");
                    Map<Long, BlockState> set = new HashMap<>();
                    for (int j = 0; j < pos.length; j++) set.put(pos[j], states.get(ids[j]));
                    List<BlockEntity> bes = new ArrayList<>();
                    ListTag bl = ct.m_128437_("BlockEntities", 10);
                    for (int j = 0; j < bl.size(); j++) {
                        CompoundTag bt = bl.m_128728_(j);
                        BlockPos p = new BlockPos(bt.m_128451_("x"), bt.m_128451_("y"), bt.m_128451_("z"));
                        BlockState s = set.getOrDefault(p.m_121878_(), terrainAt(p.m_123341_(), p.m_123342_(), p.m_123343_()));
                        BlockEntity be = BlockEntity.m_155241_(p, s, bt);
                        if (be != null) bes.add(be);
                    }
                    restoreChunk(c, set, bes);
                    // Every saved chunk is loaded up front and posts ChunkEvent.Load with a fresh
                    // flag of false, whether or not a player is near; Minecraft reads chunks from
                    // disk only when they are needed.
                    onChunkLoaded(c, false);
                }
            }
            File ef = new File(dir, "entities.dat");
            if (ef.isFile()) {
                ListTag list = NbtIo.m_128937_(ef).m_128437_("Entities", 10);
                for (int i = 0; i < list.size(); i++) {
                    Entity e = EntityType.loadEntity(list.m_128728_(i), this);
                    if (e != null) m_7967_(e);
                }
            }
        } catch (IOException e) { throw new UncheckedIOException("Could not load level " + m_46472_(), e); }
    }
    /** Stand-in: the folder this level saves into (null: not saved). */
    public File folder() { return folder; }
}

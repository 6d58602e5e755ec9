// Stand-in for Minecraft's Level: holds block states (by chunk, over a pluggable terrain), block
// entities, entities, game time and a seeded random. setBlock runs the removal/placement hooks, makes
// and drops block entities, and sends neighbour and shape updates by its flags; block entities tick
// through the ticker their block gives; explosions, sounds and particles are recorded.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("overworld"));

    /** What untouched positions hold. */
    @FunctionalInterface
    public interface Terrain {
        BlockState at(int x, int y, int z);
        /** a y at or above every non-air terrain block */
        default int top() { return 320; }
    }
    /** The flat overworld: bedrock at y=-64, stone to y=59, dirt 60..62, grass at y=63, air above. */
    public static final Terrain FLAT = new Terrain() {
        @Override public BlockState at(int x, int y, int z) {
            return y > 63 ? Blocks.f_50016_.m_49966_() : y == 63 ? Blocks.f_50440_.m_49966_() : y >= 60 ? Blocks.f_50493_.m_49966_()
                    : y == -64 ? Blocks.f_50752_.m_49966_() : y > -64 ? Blocks.f_50069_.m_49966_() : Blocks.f_50016_.m_49966_();
        }
        @Override public int top() { return 64; }
    };
    /** Nothing but air. */
    public static final Terrain VOID = new Terrain() {
        @Override public BlockState at(int x, int y, int z) { return Blocks.f_50016_.m_49966_(); }
        @Override public int top() { return -64; }
    };

    /** Listener for block changes and block entity updates (sendBlockUpdated); the client mirror hooks in here. */
    @FunctionalInterface
    public interface BlockUpdateListener { void blockUpdated(Level level, BlockPos pos, BlockState oldState, BlockState newState, int flags); }

    /** ExplosionInteraction */
    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, BLOW }

    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_;
    private final ResourceKey<Level> dimension;
    private final Terrain terrain;
    private final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();
    private final ChunkSource chunkSource = new ChunkSource(this);
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, TickingBlockEntity> tickers = new LinkedHashMap<>();
    private final List<BlockEntity> freshBlockEntities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    protected final GameRules gameRules = new GameRules();
    protected long gameTime, dayTime;
    protected boolean raining, thundering;
    private boolean loadingChunks;
    private int updateDepth;

    /** Stand-in: hears every block change and sendBlockUpdated. */
    public final List<BlockUpdateListener> blockUpdateListeners = new ArrayList<>();
    /** Stand-in: every explosion in this level, in order. */
    public final List<Explosion> explosions = new ArrayList<>();
    /** Stand-in: counts of recorded effects by "kind id" (e.g. "sound minecraft:block.fire.extinguish"). */
    public final Map<String, Integer> effectCounts = new LinkedHashMap<>();
    /** Stand-in: receives one line per recorded effect (sounds, particle bursts, level events, explosions). */
    public Consumer<String> effectLog = s -> {};

    protected Level(ResourceKey<Level> dimension, boolean clientSide, long seed, Terrain terrain) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.f_46441_ = RandomSource.m_216335_(seed);
        this.terrain = terrain == null ? FLAT : terrain;
    }

    // ---- identity and time ----
    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }
    /** getGameTime */
    public long m_46467_() { return gameTime; }
    /** getDayTime */
    public long m_46468_() { return dayTime; }
    /** getGameRules */
    public GameRules m_46469_() { return gameRules; }
    /** damageSources */
    public DamageSources m_269111_() { return damageSources; }
    @Override public boolean m_5776_() { return f_46443_; }
    @Override public RandomSource m_213780_() { return f_46441_; }
    @Override public RegistryAccess m_9598_() { return RegistryAccess.BUILTIN; }
    @Override public MinecraftServer m_7654_() { return null; }
    /** scheduleTick: only server levels run scheduled ticks */
    @Override public void m_186460_(BlockPos pos, Block block, int delay) {}
    /** Stand-in: the terrain untouched positions answer. */
    public BlockState terrainAt(int x, int y, int z) {
        return y < m_141937_() || y >= m_151558_() ? Blocks.f_50016_.m_49966_() : terrain.at(x, y, z);
    }
    /** Stand-in: the terrain. */
    public Terrain terrain() { return terrain; }

    // ---- chunks ----
    @Override public int m_141937_() { return -64; }
    @Override public int m_141928_() { return 384; }
    private static long key(int x, int z) { return ((long) x << 32) | (z & 0xFFFFFFFFL); }
    @Override public boolean m_7232_(int x, int z) { return chunks.containsKey(key(x, z)); }
    /** getChunk(x, z): loads (makes) the chunk when needed */
    @Override public LevelChunk m_6325_(int x, int z) {
        LevelChunk c = chunks.get(key(x, z));
        if (c == null) {
            c = new LevelChunk(this, new ChunkPos(x, z));
            chunks.put(key(x, z), c);
            onChunkLoaded(c, true);
        }
        return c;
    }
    @Override public LevelChunk m_46865_(BlockPos pos) { return m_46745_(pos); }
    /** getChunkAt */
    public LevelChunk m_46745_(BlockPos pos) { return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    /** isLoaded */
    public boolean m_46805_(BlockPos pos) { return !m_151570_(pos) && m_46749_(pos); }
    /** getChunkSource */
    public ChunkSource m_7726_() { return chunkSource; }
    /** Stand-in: every loaded chunk. */
    public Collection<LevelChunk> loadedChunks() { return chunks.values(); }
    /** Stand-in: puts a restored chunk in place without running any hook (loading a saved level). */
    public void restoreChunk(LevelChunk c, Map<Long, BlockState> states, List<BlockEntity> bes) {
        loadingChunks = true;
        try {
            chunks.put(key(c.m_7697_().f_45578_, c.m_7697_().f_45579_), c);
            states.forEach((k, s) -> c.putState(BlockPos.m_122022_(k), s));
            for (BlockEntity be : bes) c.m_142170_(be);
            c.m_8092_(false);
        } finally { loadingChunks = false; }
    }
    /** Stand-in: true while a saved chunk is being put back (no block entities are made then). */
    public boolean isLoadingChunks() { return loadingChunks; }
    /** Stand-in hook: a chunk was made or restored (the server posts ChunkEvent.Load). */
    protected void onChunkLoaded(LevelChunk chunk, boolean fresh) {}

    // ---- blocks ----
    @Override public BlockState m_8055_(BlockPos pos) {
        if (m_151570_(pos)) return Blocks.f_50016_.m_49966_();
        return m_46745_(pos).m_8055_(pos);
    }
    @Override public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }
    @Override public BlockEntity m_7702_(BlockPos pos) {
        if (m_151570_(pos)) return null;
        return m_46745_(pos).m_7702_(pos);
    }
    /** removeBlockEntity */
    public void m_46747_(BlockPos pos) { if (!m_151570_(pos)) m_46745_(pos).m_8114_(pos); }
    /** blockEntityChanged: its chunk must be saved */
    public void m_151543_(BlockPos pos) { if (m_46805_(pos)) m_46745_(pos).m_8092_(true); }

    /**
     * setBlock. Flags: 1 neighbours hear neighborChanged, 2 listeners (clients) hear of it, 16 no
     * shape updates for the neighbours, 32 no drops when a neighbour breaks, 64 moved by a piston.
     */
    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }
    /** setBlock(pos, state, flags, recursionLeft) */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (m_151570_(pos)) return false;
        pos = pos.m_7949_();
        LevelChunk chunk = m_46745_(pos);
        BlockState old = chunk.m_8055_(pos);
        if (old == state) return false;
        boolean moved = (flags & 64) != 0;
        chunk.putState(pos, state);
        if (!f_46443_) {
            old.m_60753_(this, pos, state, moved);
        } else if (old.m_155947_() && !old.m_60713_(state.m_60734_())) {
            m_46747_(pos);
        }
        if (!chunk.m_8055_(pos).m_60713_(state.m_60734_())) return false;
        if (!f_46443_) state.m_60696_(this, pos, old, moved);
        if (state.m_155947_() && state == chunk.m_8055_(pos)) {
            BlockEntity be = chunk.m_62954_().get(pos);
            if (be == null) {
                be = state.createBlockEntity(pos);
                if (be != null) chunk.m_142170_(be);
            } else {
                be.m_155250_(state);
                updateTicker(be);
            }
        }
        BlockState now = chunk.m_8055_(pos);
        if (now != state) return true;
        if ((flags & 2) != 0) m_7260_(pos, old, state, flags);
        if (!f_46443_ && (flags & 1) != 0) m_46672_(pos, old.m_60734_());
        if ((flags & 16) == 0 && recursionLeft > 0) updateNeighbourShapes(pos, state, flags & ~(1 | 32), recursionLeft - 1);
        return true;
    }
    /** Every neighbour is asked to update its shape against the new state (updateShape). */
    private void updateNeighbourShapes(BlockPos pos, BlockState state, int flags, int left) {
        for (Direction d : Direction.values()) {
            BlockPos np = pos.m_121945_(d);
            BlockState ns = m_8055_(np);
            BlockState upd = ns.m_60728_(d.m_122424_(), state, this, np, pos);
            if (upd == ns) continue;
            if (upd.m_60795_() && !ns.m_60795_()) {
                if (!f_46443_) m_7740_(np, (flags & 32) == 0, null, left);
            } else setBlock(np, upd, flags, left);
        }
    }
    /** updateNeighborsAt: the six neighbours hear neighborChanged (west, east, down, up, north, south) */
    public void m_46672_(BlockPos pos, Block from) {
        if (updateDepth > 512) return;
        updateDepth++;
        try {
            for (Direction d : new Direction[]{Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH})
                m_46586_(pos.m_121945_(d), from, pos);
        } finally { updateDepth--; }
    }
    /** neighborChanged(pos, block, fromPos) */
    public void m_46586_(BlockPos pos, Block from, BlockPos fromPos) {
        if (f_46443_ || m_151570_(pos)) return;
        m_8055_(pos).m_60690_(this, pos, from, fromPos, false);
    }
    /** sendBlockUpdated: the listeners (client mirror) hear of it */
    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) {
        for (BlockUpdateListener l : new ArrayList<>(blockUpdateListeners)) l.blockUpdated(this, pos, old, now, flags);
    }
    @Override public boolean m_7471_(BlockPos pos, boolean moving) {
        return m_7731_(pos, m_6425_(pos).m_76188_(), 3 | (moving ? 64 : 0));
    }
    @Override public boolean m_7740_(BlockPos pos, boolean drop, Entity entity, int limit) {
        BlockState s = m_8055_(pos);
        if (s.m_60795_()) return false;
        FluidState fs = s.m_60819_();
        m_46796_(2001, pos, Block.m_49956_(s));
        if (drop) Block.m_49881_(s, this, pos, m_7702_(pos), entity, net.minecraft.world.item.ItemStack.f_41583_);
        return setBlock(pos, fs.m_76188_(), 3, limit);
    }

    // ---- redstone ----
    /** getSignal(pos, dir): power reaching from pos towards the asker (dir points from the asker to pos) */
    public int m_277086_(BlockPos pos, Direction dir) {
        BlockState s = m_8055_(pos);
        int own = s.m_60746_(this, pos, dir);
        return s.m_60796_(this, pos) ? Math.max(own, m_46752_(pos)) : own;
    }
    /** getDirectSignalTo: strongest direct power into pos from its neighbours */
    public int m_46752_(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, m_8055_(pos.m_121945_(d)).m_60775_(this, pos.m_121945_(d), d));
        return best;
    }
    /** hasNeighborSignal */
    public boolean m_276867_(BlockPos pos) { return m_46755_(pos) > 0; }
    /** getBestNeighborSignal */
    public int m_46755_(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, m_277086_(pos.m_121945_(d), d));
        return best;
    }

    // ---- heights ----
    @Override public int m_6924_(Heightmap.Types type, int x, int z) {
        LevelChunk c = m_6325_(x >> 4, z >> 4);
        Predicate<BlockState> top = type.isOpaque();
        int start = Math.min(m_151558_() - 1, Math.max(terrain.top(), c.topSetY()));
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = start; y >= m_141937_(); y--) if (top.test(c.m_8055_(p.m_122178_(x, y, z)))) return y + 1;
        return m_141937_();
    }

    // ---- block entities ----
    private record TickingBlockEntity(BlockEntity be, BlockEntityTicker<BlockEntity> ticker) {}
    /** Stand-in hook from the chunk: a block entity joined this level. */
    public void blockEntityAdded(BlockEntity be) {
        freshBlockEntities.add(be);
        updateTicker(be);
    }
    /** Stand-in hook from the chunk: a block entity left this level. */
    public void blockEntityRemoved(BlockEntity be) {
        TickingBlockEntity t = tickers.get(be.m_58899_());
        if (t != null && t.be == be) tickers.remove(be.m_58899_());
        freshBlockEntities.remove(be);
    }
    @SuppressWarnings("unchecked")
    private void updateTicker(BlockEntity be) {
        BlockState s = be.m_58900_();
        BlockEntityTicker<BlockEntity> t = s.m_60734_() instanceof EntityBlock eb
                ? (BlockEntityTicker<BlockEntity>) eb.m_142354_(this, s, (net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity>) be.m_58903_()) : null;
        if (t == null) tickers.remove(be.m_58899_());
        else tickers.put(be.m_58899_(), new TickingBlockEntity(be, t));
    }
    /** Stand-in: runs onLoad for new block entities, then every ticker (tickBlockEntities). */
    public void tickBlockEntities() {
        while (!freshBlockEntities.isEmpty()) {
            List<BlockEntity> fresh = new ArrayList<>(freshBlockEntities);
            freshBlockEntities.clear();
            for (BlockEntity be : fresh) if (!be.m_58901_()) be.onLoad();
        }
        for (TickingBlockEntity t : new ArrayList<>(tickers.values())) {
            BlockEntity be = t.be;
            if (be.m_58901_() || tickers.get(be.m_58899_()) != t) continue;
            BlockState s = m_8055_(be.m_58899_());
            if (be.m_58903_().m_155262_(s)) t.ticker.m_155252_(this, be.m_58899_(), s, be);
        }
    }

    // ---- entities ----
    @Override public boolean m_7967_(Entity e) {
        if (e.m_213877_()) return false;
        if (!entities.contains(e)) entities.add(e);
        return true;
    }
    /** Stand-in: every entity in the level (live ones). */
    public List<Entity> entities() { entities.removeIf(Entity::m_213877_); return new ArrayList<>(entities); }
    @Override public <T extends Entity> List<T> m_6443_(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities()) if (clazz.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(clazz.cast(e))) out.add(clazz.cast(e));
        return out;
    }
    @Override public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities()) if (e != except && e.m_20191_().m_82381_(box) && (filter == null || filter.test(e))) out.add(e);
        return out;
    }
    @Override public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities()) if (e instanceof Player p) out.add(p);
        return out;
    }
    /** Stand-in: ticks every entity once and drops removed ones. */
    public void tickEntities() {
        for (Entity e : new ArrayList<>(entities)) if (!e.m_213877_()) e.m_8119_();
        entities.removeIf(Entity::m_213877_);
    }

    // ---- effects (recorded) ----
    /** Stand-in: records one effect line. */
    public void recordEffect(String kind, String id, double x, double y, double z, String extra) {
        effectCounts.merge(kind + " " + id, 1, Integer::sum);
        effectLog.accept("[" + kind + "] " + id + String.format(" at %.1f %.1f %.1f", x, y, z) + (extra == null || extra.isEmpty() ? "" : " " + extra));
    }
    private static String soundId(SoundEvent s) { return s == null ? "null" : String.valueOf(s.m_11660_()); }
    /** Stand-in: the registry id of a particle. */
    public static String particleId(ParticleOptions p) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.idOf(p.m_6012_());
        return id == null ? p.getClass().getSimpleName() : id.toString();
    }
    @Override public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        recordEffect("sound", soundId(sound), pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, String.format("volume %.2f pitch %.2f", volume, pitch));
    }
    /** playSound(except, x, y, z, sound, source, volume, pitch) */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        recordEffect("sound", soundId(sound), x, y, z, String.format("volume %.2f pitch %.2f", volume, pitch));
    }
    /** playLocalSound(pos, ...) */
    public void m_245747_(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {
        recordEffect("local sound", soundId(sound), pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, "");
    }
    /** playLocalSound(x, y, z, ...) */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {
        recordEffect("local sound", soundId(sound), x, y, z, "");
    }
    @Override public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        recordEffect("particle", particleId(particle), x, y, z, "");
    }
    @Override public void m_5898_(Player player, int type, BlockPos pos, int data) {
        recordEffect("level event", String.valueOf(type), pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), "data " + data);
    }

    // ---- explosions ----
    /** explode(source, x, y, z, radius, interaction) */
    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction how) {
        return m_255391_(source, x, y, z, radius, false, how);
    }
    /** explode(source, x, y, z, radius, fire, interaction) */
    public Explosion m_255391_(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction how) {
        Explosion e = new Explosion(this, source, x, y, z, radius, fire, how == ExplosionInteraction.NONE ? Explosion.BlockInteraction.KEEP
                : how == ExplosionInteraction.TNT || how == ExplosionInteraction.BLOW ? Explosion.BlockInteraction.DESTROY : Explosion.BlockInteraction.DESTROY_WITH_DECAY);
        e.m_46061_();
        e.m_46075_(true);
        explosions.add(e);
        recordEffect("explosion", "radius " + radius, x, y, z, e.m_46081_().size() + " blocks");
        return e;
    }

    @Override public String toString() { return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]"; }
}

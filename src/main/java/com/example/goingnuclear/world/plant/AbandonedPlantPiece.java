package com.example.goingnuclear.world.plant;

import com.example.goingnuclear.desk.ControlDeskBlock;
import com.example.goingnuclear.hazard.Ruins;
import com.example.goingnuclear.reactor.FuelChannelBlock;
import com.example.goingnuclear.registry.ModBlocks;
import com.example.goingnuclear.registry.ModStructures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/**
 * An abandoned reactor plant, built cell by cell from arithmetic on local coordinates so it
 * rotates and clips per chunk. The buildings are chosen by {@link #variant}; {@link #cascade}
 * adds scarred ground and amethyst.
 */
public class AbandonedPlantPiece extends StructurePiece {
    public static final int SIZE = 41;

    /**
     * 31 local layers: G = 3 below the box plus the box's 28, which is why the box is built 28
     * high.
     */
    private static final int HEIGHT = 31;
    static final int G = 3;
    /** The reactor core's centre in local coordinates. */
    private static final int CORE_X = 21, CORE_Z = 20;

    private static final ResourceLocation LOOT =
            new ResourceLocation("goingnuclear", "chests/abandoned_plant");
    private static final ResourceLocation LOOT_CORE =
            new ResourceLocation("goingnuclear", "chests/abandoned_plant_core");

    /** Number of plant variants. */
    public static final int VARIANTS = 5;

    private final long seed;
    private final boolean cascade;
    private final int variant;

    public AbandonedPlantPiece(int x, int groundY, int z, Direction facing,
                               long seed, boolean cascade, int variant) {
        // The box starts at groundY - 1 and is 28 = HEIGHT - G blocks tall.
        super(ModStructures.ABANDONED_PLANT_PIECE.get(), 0,
                m_163541_(x, groundY - 1, z, facing, SIZE, 28, SIZE));
        m_73519_(facing);
        this.seed = seed;
        this.cascade = cascade;
        this.variant = variant;
    }

    /**
     * These keys must match the ones written in the save method below.
     */
    public AbandonedPlantPiece(CompoundTag tag) {
        super(ModStructures.ABANDONED_PLANT_PIECE.get(), tag);
        seed = tag.m_128454_("Seed");
        cascade = tag.m_128471_("Cascade");
        variant = tag.m_128451_("Variant");
    }

    /** Local y G sits on the bounding box's bottom layer; the layers below it are dug into the ground. */
    @Override
    protected int m_73544_(int y) {
        // Local y G maps to the box's bottom layer. With G = 3, local 3 lands on the box's minimum
        // y and local 0 three blocks below it.
        return this.f_73383_.m_162396_() + y - G;
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext ctx, CompoundTag tag) {
        tag.m_128356_("Seed", seed);
        tag.m_128379_("Cascade", cascade);
        tag.m_128405_("Variant", variant);
    }

    @Override
    public void m_213694_(WorldGenLevel lvl, StructureManager structures, ChunkGenerator generator,
                          RandomSource rnd, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        // at() depends only on the seed and local coordinates, so every chunk computes the same
        // plan; each chunk only builds the columns that fall inside its own box.
        for (int x = 0; x < SIZE; x++) {
            for (int z = 0; z < SIZE; z++) {
                BlockPos.MutableBlockPos column = this.m_163582_(x, 0, z);
                if (column.m_123341_() < chunkBox.m_162395_() || column.m_123341_() > chunkBox.m_162399_()
                        || column.m_123343_() < chunkBox.m_162398_() || column.m_123343_() > chunkBox.m_162401_()) {
                    continue;
                }
                for (int y = 0; y < HEIGHT; y++) {
                    BlockState s = at(x, y, z);
                    if (s == null) continue;
                    this.m_73434_(lvl, s, x, y, z, chunkBox);
                    // Only panes, bars and walls are queued; every other block is placed without a
                    // later shape update.
                    if (s.m_60713_(Blocks.f_50185_) || s.m_60713_(Blocks.f_50183_) || s.m_60713_(Blocks.f_50609_)) {
                        BlockPos p = this.m_163582_(x, y, z);
                        // queued for the chunk's post-processing so their shape updates against neighbours
                        if (chunkBox.m_71051_(p)) {
                            lvl.m_46865_(p).m_8113_(p);
                        }
                    }
                }
            }
        }

        // Loot randomness comes from the piece seed, not from rnd, so chest contents don't depend
        // on which chunk generates first. The calls share this one source, so reordering them
        // changes every later chest.
        RandomSource loot = RandomSource.m_216335_(seed ^ 0x5DEECE66DL);
        // Chests are given in local coordinates and only placed when inside chunkBox.
        m_213787_(lvl, chunkBox, loot, 4, 4, 13, LOOT);
        m_213787_(lvl, chunkBox, loot, 37, 4, 31, LOOT);
        // The pool variant has no wrecked core: its third chest gets the plain table and a fourth joins it.
        m_213787_(lvl, chunkBox, loot, 13, 4, 27, variant == 4 ? LOOT : LOOT_CORE);
        if (variant == 4) m_213787_(lvl, chunkBox, loot, 28, 4, 12, LOOT);
    }

    // ---- helpers ----------------------------------------------------------------------------

    private double roll(int x, int y, int z) {
        return Ruins.hash(seed, x, y, z);
    }

    private double noise(int x, int z, int cell) {
        return Ruins.noise(seed, x, z, cell);
    }

    private static BlockState st(Block b) {
        return b.m_49966_();
    }

    /** A Create block by registry path, or {@code fallback} when Create isn't installed. */
    private static BlockState create(String name, Block fallback) {
        Block b = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("create", name));
        // An unknown name yields the registry's default air block, so that is the signal to use
        // the fallback.
        return (b == Blocks.f_50016_ ? fallback : b).m_49966_();
    }

    /** 1 near the core, falling to 0 about 16 blocks out. */
    private static double blast(int x, int z) {
        // At d = 0 this is 1.25, clamped to 1; it is still 1 at d = 3.25, 0.25 at d = 13 and 0
        // from d = 16.25 outward.
        double d = Math.sqrt((x - CORE_X) * (x - CORE_X) + (z - CORE_Z) * (z - CORE_Z));
        return Mth.m_14008_(1.25 - d / 13.0, 0.0, 1.0);
    }

    // ---- the plan ---------------------------------------------------------------------------

    BlockState at(int x, int y, int z) {
        // Dressing is never part of base(), so the plan block below is always tested, never a
        // dressing block.
        BlockState b = base(x, y, z);
        // Dressing and vines only ever fill air left by the plan.
        if (b != null && b.m_60795_() && y > 0) {
            BlockState below = base(x, y - 1, z);
            // The floor must be non-air, hold no fluid, and pass solidFloor; solidFloor rejects
            // the dressing kinds, so dressing never lands on dressing through this branch.
            if (below != null && !below.m_60795_() && below.m_60819_().m_76178_() && solidFloor(below)) {
                BlockState d = dressing(x, y, z, false);
                if (!d.m_60795_()) return d;
            } else if (below != null && below.m_60795_() && y >= 2) {
                // A second layer on top of a first dressing block of the stackable kinds.
                BlockState two = base(x, y - 2, z);
                // The lower dressing block is recomputed here; dressing() is deterministic, so
                // this matches what is placed at y - 1.
                if (two != null && !two.m_60795_() && solidFloor(two)) {
                    BlockState first = dressing(x, y - 1, z, false);
                    if (first != null && (first.m_60713_(Blocks.f_50652_) || first.m_60713_(Blocks.f_49994_))) {
                        if (roll(x, y, z + 101) < 0.35) return dressing(x, y, z, true);
                    }
                }
            }
            // Vines need y above G, so they never sit on the ground layer.
            if (y > G) {
                BlockState vine = vine(x, y, z);
                if (vine != null) return vine;
            }
            return b;
        }
        return b;
    }

    /** Whether a block can carry dressing on top of it. */
    private static boolean solidFloor(BlockState s) {
        return !(s.m_60734_() instanceof IronBarsBlock)
                && !s.m_60713_(Blocks.f_50609_)
                && !s.m_60713_(Blocks.f_152587_)
                && !s.m_60713_(Blocks.f_49990_)
                && !s.m_60713_(Blocks.f_50033_)
                && !s.m_60713_(Blocks.f_50191_)
                && !s.m_60713_(Blocks.f_152543_)
                && !s.m_60713_(Blocks.f_152492_)
                && !s.m_60713_(ModBlocks.CONTAMINATION.get())
                && !s.m_60713_(ModBlocks.REACTOR_DEBRIS.get())
                && !(s.m_60734_() instanceof ControlDeskBlock)
                && !s.m_60713_(Blocks.f_50602_);
    }

    /** The plan without dressing: the first feature claiming a cell wins. */
    private BlockState base(int x, int y, int z) {
        // Null means the world is left as it is. That applies outside the plan and also above G +
        // 14 or outside the cleared square.
        if (y < 0 || y >= HEIGHT || x < 0 || x >= SIZE || z < 0 || z >= SIZE) return null;
        BlockState s;
        // The first feature that returns non-null wins, so this order decides overlaps: the pit
        // cuts through the hall floor, and the arch overrides the hall in variant 3.
        if ((s = pit(x, y, z)) != null) return s;
        if ((s = tower(x, y, z)) != null) return s;
        if (variant == 3 && (s = arch(x, y, z)) != null) return s;
        if ((s = hall(x, y, z)) != null) return s;
        if ((s = turbineHall(x, y, z)) != null) return s;
        if ((s = controlRoom(x, y, z)) != null) return s;
        if ((s = fence(x, y, z)) != null) return s;
        if ((s = yard(x, y, z)) != null) return s;
        // Fill below the ground layer.
        if (y < G) return y == 0 ? st(Blocks.f_50069_) : st(Blocks.f_50493_);
        if (y == G) return ground(x, z);
        // Clear the air above the plant's footprint.
        boolean inside = x >= 2 && x <= SIZE - 3 && z >= 2 && z <= SIZE - 3;
        // The cleared square is x and z 2..38 up to G + 14; anything higher or outside keeps its
        // terrain.
        return (inside && y <= G + 14) ? st(Blocks.f_50016_) : null;
    }

    /** The ground layer at y == G. */
    private BlockState ground(int x, int z) {
        // On scar ground: 22% first kind, 6% second, the rest third.
        if (cascade && scar(x, z) > 0.0) {
            double k = roll(x, G, z + 7);
            return st(k < 0.22 ? Blocks.f_50723_ : (k < 0.28 ? Blocks.f_50080_ : Blocks.f_50259_));
        }
        // The apron in front of the gate.
        if (z >= SIZE - 4 && z <= SIZE - 3 && x >= CORE_X - 4 && x <= CORE_X + 3) {
            // The checker alternates every two blocks, over x 17..24 in rows z 37 and 38, just
            // inside the gate.
            return st(((x + z) / 2) % 2 == 0 ? Blocks.f_50494_ : Blocks.f_50505_);
        }
        boolean pad = x >= 3 && x <= SIZE - 4 && z >= 3 && z <= SIZE - 4;
        if (!pad) return st(Blocks.f_50440_);
        double r = roll(x, G, z), crack = noise(x, z, 5);
        // The crack noise raises this first threshold. Because the later bands are fixed, a higher
        // first threshold eats into the band below 0.10.
        if (r < 0.04 + crack * 0.06) return st(Blocks.f_50440_);
        if (r < 0.10) return st(Blocks.f_49994_);
        if (r < 0.18) return st(Blocks.f_50652_);
        if (r < 0.24) return st(Blocks.f_152544_);
        return st(r < 0.62 ? Blocks.f_50470_ : Blocks.f_50498_);
    }

    /** The fence ringing the site, two blocks high, with gaps. */
    private BlockState fence(int x, int y, int z) {
        // The fence runs on x or z = 1 or 39.
        boolean line = ((x == 1 || x == SIZE - 2) && z >= 1 && z <= SIZE - 2)
                || ((z == 1 || z == SIZE - 2) && x >= 1 && x <= SIZE - 2);
        if (!line || y <= G || y > G + 2) return null;
        // The gate.
        if (z == SIZE - 2 && x >= 18 && x <= 23) return st(Blocks.f_50016_);
        // Posts fall on every fourth cell by x + z; 20% lose their top block.
        if ((x + z) % 4 == 0) {                    // post
            return y == G + 2 && roll(x, 1, z) < 0.2
                    ? st(Blocks.f_50016_) : st(Blocks.f_50609_);
        }
        return roll(x, 0, z) < 0.25 ? st(Blocks.f_50016_) : st(Blocks.f_50183_);
    }

    /** How deep a cell lies inside one of the cascade scars; 0 outside them. */
    private double scar(int x, int z) {
        // The result is 1 at a centre and falls to 0 at a noisy radius between 2.2 and 3.8.
        int[][] centres = { {24, 25}, {8, 8}, {26, 35} };
        double best = 0;
        for (int[] c : centres) {
            double d = Math.sqrt((x - c[0]) * (x - c[0]) + (z - c[1]) * (z - c[1]));
            // The noise is sampled at the cell, not at the centre, so scar edges are ragged.
            double r = 2.2 + noise(x, z, 2) * 1.6;
            if (d < r) best = Math.max(best, 1.0 - d / r);
        }
        return best;
    }

    /** The reactor pit: walls and floor around the core, open at the top. Returns null outside it. */
    private BlockState pit(int x, int y, int z) {
        if (variant == 4) return pool(x, y, z);
        if (x < 16 || x > 26 || z < 15 || z > 25 || y > G + 9) return null;
        boolean wall = x == 16 || x == 26 || z == 15 || z == 25;
        if (y == 0) return st(Blocks.f_152555_);
        if (y < G) return wall ? st(roll(x, y, z) < 0.4 ? Blocks.f_152595_ : Blocks.f_152559_)
                               : core(x, y, z);
        if (y == G && wall) return st(Blocks.f_152559_);
        // Null rather than air, so the hall and the features after it can claim the pit's wall
        // cells above the ground.
        if (wall) return null;
        return core(x, y, z);
    }

    /** The core inside the pit: a graphite stack or a pressure vessel, by variant. */
    private BlockState core(int x, int y, int z) {
        return graphiteCore() ? rbmkStack(x, y, z) : vessel(x, y, z);
    }

    /** Whether this variant has the graphite-channel core. */
    private boolean graphiteCore() {
        return variant == 1 || variant == 3;
    }

    /** The pressure-vessel core: a broken casing shell, moderator columns and corium at the bottom. */
    private BlockState vessel(int x, int y, int z) {
        // The lid is checked first so it replaces vessel cells in its plane.
        if (lid(x, y, z)) return lidState(y, z);
        boolean inVessel = x >= 17 && x <= 25 && z >= 16 && z <= 24;
        if (!inVessel) return st(Blocks.f_50016_);
        int dx = x - CORE_X, dz = z - CORE_Z;
        double d = Math.sqrt(dx * dx + dz * dz);
        if (y == 1) {
            // The corium covers a disc about 2.7 across the centre plus a tongue running toward
            // +x.
            boolean flow = d < 2.7 || (x >= 22 && Math.abs(dz) <= 1 + (int) (noise(x, z, 2) * 2));
            return (flow && roll(x, y, z) < 0.92) ? st(ModBlocks.COOLED_CORIUM.get()) : st(Blocks.f_152555_);
        }
        boolean shell = x == 17 || x == 25 || z == 16 || z == 24;
        if (shell) {
            // the half with x > CORE_X stands lower
            int top = x > CORE_X ? 2 + (int) (noise(x, z, 2) * 2.5) : 3 + (int) (noise(x, z, 2) * 7);
            return y <= top ? connected(ModBlocks.REACTOR_CASING.get(), x, y, z) : st(Blocks.f_50016_);
        }
        if ((x + z) % 2 == 0 && d > 1.2) {                           // moderator columns
            // Must match the moderator rule in vesselOnly for the same reason as the shell height.
            int top = 2 + (int) (roll(x, 0, z) * 4 * (d / 4.0));
            return y <= top ? connected(ModBlocks.GRAPHITE_MODERATOR.get(), x, y, z) : st(Blocks.f_50016_);
        }
        if (y == 2 && d < 1.6) return st(ModBlocks.COOLED_CORIUM.get());
        return st(Blocks.f_50016_);
    }

    /** The reactor lid standing on edge: a checkered disc with a solid rim. Shared by both cores. */
    private static BlockState lidState(int y, int z) {
        // The disc centre sits at y = G + 4.5 and z = 19.5. Squared distance 7..11 is the rim, so
        // the lid reaches about 3.3 blocks out.
        double ly = y - (G + 4.5), lz = z - (CORE_Z - 0.5);
        boolean rim = ly * ly + lz * lz > 7;
        return rim ? st(Blocks.f_152555_)
                : (Math.floorMod((int) Math.floor(ly) + (int) Math.floor(lz), 2) == 0
                    ? st(Blocks.f_50075_) : st(Blocks.f_152555_));
    }

    private static boolean lid(int x, int y, int z) {
        double ly = y - (G + 4.5), lz = z - (CORE_Z - 0.5);
        // The lid stands in the plane x = 19, inside the vessel's x range, so it is checked before
        // the vessel cells.
        return x == CORE_X - 2 && ly * ly + lz * lz <= 11;
    }

    /** Sets the block's six pipe connections toward neighbouring vessel cells of the same block. */
    private BlockState connected(Block block, int x, int y, int z) {
        // Neighbours come from vesselOnly rather than base, so only casing and moderator cells
        // count and base is not re-entered from inside itself.
        BlockState s = block.m_49966_();
        for (Direction d : Direction.values()) {
            BlockState n = vesselOnly(x + d.m_122429_(), y + d.m_122430_(), z + localStepZ(d));
            // The connection properties are set per world direction while the neighbour offsets
            // are local, so each local direction is passed through pieceToWorld.
            s = s.m_61124_(PipeBlock.f_55154_.get(pieceToWorld(d)), n != null && n.m_60713_(block));
        }
        return s;
    }

    /** Local z steps run opposite to the direction's z step. */
    private static int localStepZ(Direction d) {
        // Both neighbour lookups use this, so for a direction whose z step is -1 the local
        // neighbour is at z + 1.
        return -d.m_122431_();
    }

    /** The casing and moderator cells of the vessel alone, for connection checks. */
    private BlockState vesselOnly(int x, int y, int z) {
        // The range y 2..12 matches the vessel: layer 1 is corium, and the pit ends at G + 9 = 12.
        // The lid plane is excluded as it is in vessel().
        if (x < 17 || x > 25 || z < 16 || z > 24 || y < 2 || y > 12 || lid(x, y, z)) return null;
        boolean shell = x == 17 || x == 25 || z == 16 || z == 24;
        double d = Math.sqrt((x - CORE_X) * (x - CORE_X) + (z - CORE_Z) * (z - CORE_Z));
        if (shell) {
            int top = x > CORE_X ? 2 + (int) (noise(x, z, 2) * 2.5) : 3 + (int) (noise(x, z, 2) * 7);
            return y <= top ? st(ModBlocks.REACTOR_CASING.get()) : null;
        }
        if ((x + z) % 2 == 0 && d > 1.2) {
            int top = 2 + (int) (roll(x, 0, z) * 4 * (d / 4.0));
            return y <= top ? st(ModBlocks.GRAPHITE_MODERATOR.get()) : null;
        }
        return null;
    }

    /** Piece-local facing → the world direction it points, via the piece's mirror and rotation. */
    private Direction pieceToWorld(Direction d) {
        // Vertical directions are unaffected by rotation and mirroring.
        if (d.m_122434_().m_122478_()) return d;
        return this.m_6830_().m_55954_(this.m_163587_().m_54848_(d));
    }

    /** The reactor hall, its walls cut lower nearer the blast; variants 2 and 4 build a dome or a lab instead. */
    private BlockState hall(int x, int y, int z) {
        if (variant == 2) return dome(x, y, z);
        if (variant == 4) return lab(x, y, z);
        if (x < 12 || x > 30 || z < 11 || z > 29 || y < G) return null;
        boolean wall = x == 12 || x == 30 || z == 11 || z == 29;
        if (y == G) return wall ? st(Blocks.f_50222_)
                : ((x + z) % 2 == 0 ? st(Blocks.f_50387_) : st(Blocks.f_50470_));
        double s = blast(x, z);
        // Where blast is 1 the cut is G, so nothing but the floor survives; further out the noise
        // sets how much stands, up to G + 20 at most.
        int cut = G + (int) (20 * (1 - s) * (0.35 + 0.65 * noise(x, z, 3)));
        if (y > cut) return st(Blocks.f_50016_);           // gone above the blast line
        if (!wall) return st(Blocks.f_50016_);
        if (x == 12 && z == 17 && y <= G + 2) return st(Blocks.f_50016_);          // side door
        if (z == 29 && x >= 19 && x <= 22 && y <= G + 4) return st(Blocks.f_50016_); // main doorway
        boolean pilaster = ((x - 12) % 6 == 0 && (z == 11 || z == 29)) || ((z - 11) % 6 == 0 && (x == 12 || x == 30));
        BlockState m = y <= G + 3 ? st(Blocks.f_50222_)
                : (pilaster ? st(Blocks.f_50497_)
                : (y >= G + 10 && y <= G + 12 ? st(Blocks.f_50185_) : st(Blocks.f_50498_)));
        BlockState w = Ruins.weather(m, roll(x, y, z), true);
        if (w.m_60795_()) return w;                 // already weathered away
        if (!pilaster && y > G + 3 && roll(x, y + 50, z) < 0.05 + s * 0.15) return st(Blocks.f_50016_);
        return w;
    }

    /** The turbine hall beside the reactor hall; variant 4 has a courtyard there instead. */
    private BlockState turbineHall(int x, int y, int z) {
        if (variant == 4) return courtyard(x, y, z);
        if (x < 30 || x > 38 || z < 6 || z > 33 || y < G) return null;
        boolean wall = x == 30 || x == 38 || z == 6 || z == 33;
        if (y == G) return wall ? st(Blocks.f_50222_) : st(Blocks.f_50470_);
        // Damage is worst on the side by the reactor hall and toward the middle of the hall.
        double damage = Mth.m_14008_(1 - (x - 30) / 9.0, 0, 1) * Mth.m_14008_(1.2 - Math.abs(z - 20) / 14.0, 0, 1);
        int cut = G + 12 - (int) (10 * damage * noise(x, z, 3)) - (int) (3 * noise(x + 99, z, 2));
        if (y > cut) return st(Blocks.f_50016_);
        // The roof only exists where the cut reaches G + 12.
        if (y == G + 12) return Ruins.weather(st(Blocks.f_50498_), roll(x, y, z), true);   // the roof
        if (wall) {
            if (x == 38 && z >= 18 && z <= 21 && y <= G + 4) return st(Blocks.f_50016_);  // door
            boolean pilaster = (z - 6) % 6 == 0;
            BlockState m = y <= G + 2 ? st(Blocks.f_50222_)
                    : (pilaster ? create("andesite_casing", Blocks.f_50387_)
                    : (y >= G + 6 && y <= G + 8 ? st(Blocks.f_50185_) : st(Blocks.f_50497_)));
            return Ruins.weather(m, roll(x, y, z), true);
        }
        BlockState t = turbine(x, y, z);
        if (t != null) return t;
        if (y == G + 9 && x == 32) return roll(x, y, z) < 0.15 ? st(Blocks.f_50016_) : st(Blocks.f_152507_);
        return st(Blocks.f_50016_);
    }

    /** Three turbine sets along the hall, each a shaft in a casing on two mounts, with small
     *  stacks in the gaps between them. Create blocks fall back to vanilla ones. */
    private BlockState turbine(int x, int y, int z) {
        // The turbine axis runs at x = 34, y = G + 3. The sets cover z 9..14, 17..22 and 25..30,
        // and the stacks fill the gaps at z 15, 23 and 31.
        int cx = CORE_X + 13, cy = G + 3;
        for (int k = 0; k < 3; k++) {
            int z0 = 9 + k * 8, z1 = z0 + 5;
            if (z < z0 || z > z1) continue;
            if (y == G + 1 && Math.abs(x - cx) <= 1 && (z == z0 + 1 || z == z1 - 1)) return st(Blocks.f_50222_);
            int dx = x - cx, dy = y - cy;
            // The set ranges don't overlap, so returning here never skips another set.
            if (Math.abs(dx) > 1 || Math.abs(dy) > 1) return null;
            if (k == 1 && dy == 1 && roll(x, y, z) < 0.6) return st(Blocks.f_50016_);   // the middle set is broken open on top
            if (dx == 0 && dy == 0) return create("andesite_casing", Blocks.f_50387_); // shaft
            // A null here falls back to air in turbineHall.
            if (Math.abs(dx) == 1 && Math.abs(dy) == 1) return null;               // open corners
            if (z == z0 || z == z1) return create("brass_casing", Blocks.f_152510_);  // end plates
            return Ruins.weather(create("industrial_iron_block", Blocks.f_50075_), roll(x, y, z), true);
        }
        for (int k = 0; k < 3; k++) {                      // stacks in the gaps
            int zg = 15 + k * 8;
            if (z == zg && Math.abs(x - cx) <= 1 && y >= G + 2 && y <= G + 4) {
                return st(roll(x, y, z) < 0.5 ? Blocks.f_152501_ : Blocks.f_152502_);
            }
        }
        return null;
    }

    private BlockState controlRoom(int x, int y, int z) {
        if (x < 3 || x > 11 || z < 12 || z > 22 || y < G) return null;
        boolean wall = x == 3 || x == 11 || z == 12 || z == 22;
        if (y == G) return st(Blocks.f_50387_);
        int cut = G + 6 - (int) (noise(x, z, 3) * 2.6);
        if (y > cut) return st(Blocks.f_50016_);
        if (y == G + 6) return Ruins.weather(st(Blocks.f_50222_), roll(x, y, z), true);
        if (wall) {
            if (x == 11 && z == 17 && y <= G + 2) return st(Blocks.f_50016_);  // doorway
            if (x == 11 && y >= G + 3 && y <= G + 4 && z != 17 && z > 13 && z < 21) {
                return Ruins.weather(st(Blocks.f_50185_), roll(x, y, z), true);  // window row
            }
            return Ruins.weather(st(Blocks.f_50222_), roll(x, y, z), true);
        }
        // A row of control desks and a single physics desk.
        if (y == G + 1 && x == 8 && z >= 14 && z <= 20 && z != 17) {
            return ModBlocks.CONTROL_DESK.get().m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.WEST);
        }
        if (y == G + 1 && x == 5 && z == 20) {
            return ModBlocks.PHYSICS_DESK.get().m_49966_()
                    .m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.EAST);
        }
        if (y == G + 5 && (x == 4 || x == 10 || z == 13 || z == 21) && roll(x, y, z) < 0.3) {
            return st(Blocks.f_50033_);
        }
        return st(Blocks.f_50016_);
    }

    /** The cooling tower: a waisted shell over a basin, torn open on the side facing the core.
     *  The graphite variants have a ventilation stack here, variant 4 a water tower. */
    private BlockState tower(int x, int y, int z) {
        if (graphiteCore()) return ventStack(x, y, z);
        if (variant == 4) return waterTower(x, y, z);
        int cx = CORE_X - 14, cz = CORE_Z + 12, h = y - G;
        if (x < cx - 6 || x > cx + 6 || z < cz - 6 || z > cz + 6 || h < 0 || h > 24) return null;
        double d = Math.sqrt((x - cx) * (x - cx) + (z - cz) * (z - cz));
        double t = h / 24.0 - 0.7;
        // The radius is 5.0 at the base, narrowest at 3.2 at h = 16.8, and about 3.53 at h = 24.
        double r = 3.2 + 1.8 * (t * t / 0.49);            // narrowest 70% of the way up
        if (h == 0) {
            if (d >= 5.4) return null;
            if (d < 4.2) return roll(x, 0, z) < 0.45 ? st(Blocks.f_49990_) : st(Blocks.f_220864_);
            return st(Blocks.f_50498_);
        }
        // The shell is about 1.1 blocks thick: air inside, untouched outside.
        if (Math.abs(d - r) > 0.55) return d < r ? st(Blocks.f_50016_) : null;
        double angle = Math.atan2(z - cz, x - cx);
        double toCore = Math.atan2(CORE_Z - cz, CORE_X - cx);
        // The angle difference is wrapped so that off runs from 0 to 180 degrees.
        double off = Math.abs(Mth.m_14175_(Math.toDegrees(angle - toCore)));
        // Within 55 degrees of the core's direction the wall is breached from a noisy height
        // upward.
        if (off < 55 && h > 5 + noise(x, z + y, 2) * 6) return st(Blocks.f_50016_);   // breach toward the core
        if (h > 24 - noise(x * 3, z * 3, 2) * 7) return st(Blocks.f_50016_);         // ragged top
        if (roll(x, y, z) < 0.05) return st(Blocks.f_50016_);
        return st(h % 6 == 0 ? Blocks.f_50542_ : Blocks.f_50498_);
    }

    /** Yard clutter: a grid of capped lead blocks and a row of small plinths. */
    private BlockState yard(int x, int y, int z) {
        if (y <= G || y > G + 3 || variant == 4) return null;
        if (z >= 33 && z <= 36 && x >= 14 && x <= 20 && (x - 14) % 3 == 0 && (z - 33) % 3 == 0) {
            if (y <= G + 2) return st(ModBlocks.LEAD_BLOCK.get());
            return y == G + 3 ? st(Blocks.f_50602_) : null;
        }
        if (z >= 35 && z <= 37 && x >= 32 && x <= 37 && (x - 32) % 2 == 0 && (z - 35) % 2 == 0) {
            if (y == G + 1) return st(Blocks.f_50222_);
            if (y == G + 2) return st(Blocks.f_152587_);
        }
        return null;
    }

    /** The graphite core: channel stacks of uneven height around a melted-out centre. */
    private BlockState rbmkStack(int x, int y, int z) {
        if (lid(x, y, z)) return lidState(y, z);
        if (x < 17 || x > 25 || z < 16 || z > 24) return st(Blocks.f_50016_);
        int dx = x - CORE_X, dz = z - CORE_Z;
        double d = Math.sqrt(dx * dx + dz * dz);
        if (y == 1) {
            boolean flow = d < 2.7 || (x >= 22 && Math.abs(dz) <= 1 + (int) (noise(x, z, 2) * 2));
            return (flow && roll(x, y, z) < 0.92) ? st(ModBlocks.COOLED_CORIUM.get()) : st(Blocks.f_152555_);
        }
        // Inside 1.8 of the centre the stack is melted out, leaving corium on layer 2.
        if (d < 1.8) return y == 2 ? st(ModBlocks.COOLED_CORIUM.get()) : st(Blocks.f_50016_);
        int top = x > CORE_X ? 1 + (int) (noise(x, z, 2) * 2.5) : 2 + (int) (noise(x, z, 2) * 4);
        if (y <= top) return channelAt(x, z);
        if (y == top + 1 && x < CORE_X && noise(x, z, 2) > 0.55) return st(ModBlocks.RBMK_CAP.get());
        return st(Blocks.f_50016_);
    }

    /** Graphite between channels; every fourth channel cell a rod channel, the rest fuel channels. */
    private static BlockState channelAt(int x, int z) {
        if ((x + z) % 2 != 0) return st(ModBlocks.RBMK_GRAPHITE.get());
        // Only cells with even x + z are channels; of those, one in four by (x/2 + z/2) is a rod
        // channel.
        return (x / 2 + z / 2) % 4 == 0 ? st(ModBlocks.RBMK_ROD_CHANNEL.get())
                : st(ModBlocks.RBMK_FUEL_CHANNEL.get());
    }

    /** The graphite variants' ventilation stack: a striped chimney inside a banded frame. */
    private BlockState ventStack(int x, int y, int z) {
        int cx = CORE_X - 14, cz = CORE_Z + 12, h = y - G;
        if (x < cx - 6 || x > cx + 6 || z < cz - 6 || z > cz + 6 || h < 0 || h > 27) return null;
        double d = Math.sqrt((x - cx) * (x - cx) + (z - cz) * (z - cz));
        if (h == 0) return d < 4.5 ? st(Blocks.f_50387_) : null;
        int top = G + 23 - (int) (noise(x * 3, z * 3, 2) * 3);
        if (Math.abs(x - cx) == 3 && Math.abs(z - cz) == 3 && h <= G + 19) return st(Blocks.f_50183_); // frame corners
        if (h % 4 == 0 && h <= G + 19 && d >= 2.9 && d < 3.7) {   // frame bands
            return roll(x, y, z) < 0.15 ? st(Blocks.f_50016_) : st(Blocks.f_50183_);
        }
        // The chimney bore stays air up to its noisy top; above that the terrain is left alone.
        if (d <= 1.2) return h > top ? null : st(Blocks.f_50016_);
        if (d <= 2.2) return h > top ? null : st(h / 3 % 2 == 0 ? Blocks.f_50504_ : Blocks.f_50542_);
        return null;
    }

    /** Variant 3's arched roof over the reactor hall, with end walls that each have a doorway. */
    private BlockState arch(int x, int y, int z) {
        if (x < 11 || x > 31 || z < 9 || z > 31 || y <= G || y > G + 11) return null;
        // The roof is a half-ring of radius 9 to 10 about (CORE_X, G) in the x-y plane, run along
        // z 9..31 with a rib on every fourth z.
        double dx = x - CORE_X, dy = y - G, rr = Math.sqrt(dx * dx + dy * dy);
        if (rr >= 9 && rr < 10) return (z - 9) % 4 == 0 ? st(Blocks.f_50075_) : st(Blocks.f_50542_);
        if ((z == 9 || z == 31) && rr < 9 && dy <= 6) {
            // This doorway is three wide and reaches dy 3.
            if (Math.abs(dx) <= 1 && dy <= 3) return st(Blocks.f_50016_);
            return (int) (Math.abs(dx) + dy) % 3 == 0 ? st(Blocks.f_50075_) : st(Blocks.f_50498_);
        }
        return null;
    }

    /** Variant 2's domed hall, breached on one side, with steam generators inside. */
    private BlockState dome(int x, int y, int z) {
        if (x < 12 || x > 30 || z < 11 || z > 29 || y < G) return null;
        if (y == G) return ((x + z) % 2 == 0) ? st(Blocks.f_50387_) : st(Blocks.f_50470_);

        double dx = x - CORE_X, dz = z - CORE_Z;
        double dh = Math.sqrt(dx * dx + dz * dz);
        int springline = 8;
        // Below y 8 the wall is a cylinder; above it, a sphere of the same radius.
        double r3 = y <= springline ? dh : Math.sqrt(dh * dh + (y - springline) * (y - springline));
        if (r3 >= 8.3 && r3 < 9.3) {
            // The breach faces the direction 45 degrees between +x and +z, within 45 degrees
            // either side.
            double off = Math.abs(Mth.m_14175_(Math.toDegrees(Math.atan2(dz, dx) - Math.PI / 4)));
            if (off < 45 && y > 5 + noise(x, z + y, 3) * 4) return st(Blocks.f_50016_);
            if (y > springline + 6 && noise(x, z, 3) > 0.55) return st(Blocks.f_50016_);
            return Ruins.weather(st(y == springline ? Blocks.f_50497_ : Blocks.f_50498_),
                    roll(x, y, z), true);
        }
        if (r3 < 8.3) {
            BlockState sg = steamGenerator(x, y, z);
            if (sg != null) return sg;
        }
        return st(Blocks.f_50016_);
    }

    /** Four steam generator columns, one on each side of the core. */
    private BlockState steamGenerator(int x, int y, int z) {
        int[][] at = {{CORE_X - 6, CORE_Z}, {CORE_X + 6, CORE_Z}, {CORE_X, CORE_Z - 6}, {CORE_X, CORE_Z + 6}};
        for (int[] c : at) {
            double d = Math.sqrt((x - c[0]) * (x - c[0]) + (z - c[1]) * (z - c[1]));
            if (d <= 1.3 && y >= G + 1 && y <= G + 8) {
                return st(y == G + 8 || roll(x, y, z) < 0.4 ? Blocks.f_152501_ : Blocks.f_152502_);
            }
        }
        return null;
    }

    /** Variant 4's flooded pool, with a glowing fuelled fuel channel patch at its bottom. */
    private BlockState pool(int x, int y, int z) {
        if (x < 16 || x > 26 || z < 15 || z > 25 || y > G) return null;
        if (y == 0) return st(Blocks.f_152555_);
        boolean wall = x == 16 || x == 26 || z == 15 || z == 25;
        if (wall) return st(Blocks.f_50387_);
        if (y == 1 && Math.abs(x - CORE_X) <= 1 && Math.abs(z - CORE_Z) <= 1) {
            return ModBlocks.FUEL_CHANNEL.get().m_49966_()
                    .m_61124_(FuelChannelBlock.FUELED, true).m_61124_(FuelChannelBlock.GLOW, 2);
        }
        return st(Blocks.f_49990_);
    }

    /** Variant 4's laboratory in place of the reactor hall. */
    private BlockState lab(int x, int y, int z) {
        if (x < 12 || x > 30 || z < 11 || z > 29 || y < G) return null;
        boolean wall = x == 12 || x == 30 || z == 11 || z == 29;
        int ceil = G + 8;
        if (y == G) return wall ? st(Blocks.f_50222_)
                : ((x + z) % 2 == 0 ? st(Blocks.f_50470_) : st(Blocks.f_50387_));
        int cut = ceil - (int) (noise(x, z, 4) * 2.5);
        if (y > cut) return st(Blocks.f_50016_);
        if (y == ceil) return (roll(x, y, z) < 0.1) ? st(Blocks.f_50016_)
                : Ruins.weather(st(Blocks.f_50222_), roll(x, y + 1, z), true);
        if (wall) {
            if ((x == 12 && z == CORE_Z - 3 && y <= G + 2)
                    || (z == 29 && x >= 20 && x <= 21 && y <= G + 3)) return st(Blocks.f_50016_);
            boolean post = (x == 12 || x == 30) ? (z - 11) % 4 == 0 : (x - 12) % 4 == 0;
            if (!post && y >= G + 3 && y <= G + 5) {
                return Ruins.weather(st(Blocks.f_50185_), roll(x, y, z), true);
            }
            return Ruins.weather(st(y <= G + 2 ? Blocks.f_50222_ : Blocks.f_50542_),
                    roll(x, y, z), true);
        }
        if (z == 12 && x >= 14 && x <= 18 && y <= G + 2) return st(Blocks.f_50078_);
        if (y == G + 1 && x == 14 && (z == 20 || z == 23)) {
            return ModBlocks.PHYSICS_DESK.get().m_49966_()
                    .m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.EAST);
        }
        if (y == G + 1 && x == 27 && (z == 13 || z == 14)) return st(Blocks.f_50256_);
        // The low ring sits 5 blocks from the core on every side, with one gap at x = CORE_X on
        // the +z side.
        if ((y == G + 1 && ((x == CORE_X - 5 || x == CORE_X + 5) && z >= CORE_Z - 5 && z <= CORE_Z + 5
                     || (z == CORE_Z - 5 || z == CORE_Z + 5) && x >= CORE_X - 5 && x <= CORE_X + 5))) {
            return (z == CORE_Z + 5 && x == CORE_X) ? st(Blocks.f_50016_) : st(Blocks.f_50183_);
        }
        return st(Blocks.f_50016_);
    }

    /** Variant 4's courtyard with three trees in place of the turbine hall. */
    private BlockState courtyard(int x, int y, int z) {
        if (x < 30 || x > 38 || z < 6 || z > 33 || y < G) return null;
        if (y == G) return st(Blocks.f_50440_);
        int[][] trees = {{34, 10}, {35, 19}, {33, 28}};
        for (int[] t : trees) {
            if (x == t[0] && z == t[1] && y <= G + 5) return st(Blocks.f_49999_);
            // The y distance is weighted by 1.4, flattening each crown.
            double d = Math.sqrt((x - t[0]) * (x - t[0]) + (z - t[1]) * (z - t[1]) + (y - (G + 5)) * (y - (G + 5)) * 1.4);
            if (y >= G + 4 && d <= 2.5 && roll(x, y, z) < 0.92) {
                // The leaves are marked persistent so they don't decay.
                return Blocks.f_50050_.m_49966_().m_61124_(LeavesBlock.f_54419_, true);
            }
        }
        return y <= G + 14 ? st(Blocks.f_50016_) : null;
    }

    /** Variant 4's water tower: a filled tank on four legs. */
    private BlockState waterTower(int x, int y, int z) {
        int cx = CORE_X - 14, cz = CORE_Z + 12, h = y - G;
        if (x < cx - 4 || x > cx + 4 || z < cz - 4 || z > cz + 4 || h < 1 || h > 13) return null;
        if (Math.abs(x - cx) == 2 && Math.abs(z - cz) == 2 && h <= 8) return st(Blocks.f_50609_);
        double d = Math.sqrt((x - cx) * (x - cx) + (z - cz) * (z - cz));
        if (h >= 9 && d <= 2.6) {
            if (h == 9 || h == 13 || d > 1.6) return st(roll(x, y, z) < 0.5 ? Blocks.f_152507_ : Blocks.f_152508_);
            return st(Blocks.f_49990_);
        }
        return null;
    }

    /** What lies on a free floor cell: debris and contamination thicker near the core, plus
     *  scattered clutter; {@code second} picks the upper block of a two-high stack. */
    private BlockState dressing(int x, int y, int z, boolean second) {
        // The z + 300 offset, like the other added offsets passed to roll, gives this decision its
        // own value at a cell already rolled for something else.
        double r = roll(x, y, z + 300);
        boolean inHall = x > 12 && x < 30 && z > 11 && z < 29;
        double d = Math.sqrt((x - CORE_X) * (x - CORE_X) + (z - CORE_Z) * (z - CORE_Z));
        if (second) return (r < 0.6) ? st(Blocks.f_50652_) : st(Blocks.f_49994_);
        if (variant == 4) {                            // pool variant: only a little contamination near the core
            if (inHall && d < 7 && r < 0.03) return st(ModBlocks.CONTAMINATION.get());
            if (r > 0.72) return st(Blocks.f_152543_);
            return st(Blocks.f_50016_);
        }
        // Amethyst clusters only sit in the deeper part of a scar (above 0.15) and point up.
        if (cascade && scar(x, z) > 0.15 && r < 0.18) {
            return st(Blocks.f_152492_).m_61124_(AmethystClusterBlock.f_152006_, Direction.UP);
        }
        if (inHall) {
            double s = blast(x, z);
            if (r < 0.05 + s * 0.04) return st(ModBlocks.REACTOR_DEBRIS.get());
            if (r < 0.10 + s * 0.05) return st(ModBlocks.CONTAMINATION.get());
            if (graphiteCore() && r < 0.16 + s * 0.08) return st(ModBlocks.RBMK_GRAPHITE.get());
            if (r < 0.10 + s * 0.05 + 0.25 * noise(x, z, 3)) return r < 0.3 ? st(Blocks.f_50652_) : st(Blocks.f_49994_);
        } else if (d < 27) {
            // Outside the hall, debris and contamination fade linearly to none at distance 27.
            if (r < 0.018 * (1 - d / 27)) return st(ModBlocks.REACTOR_DEBRIS.get());
            if (r < 0.03 * (1 - d / 27)) return st(ModBlocks.CONTAMINATION.get());
        }
        if (y == G + 1 && nearWall(x, z) && r < 0.3) {
            return r < 0.2 ? st(Blocks.f_50652_) : st(Blocks.f_49994_);
        }
        if (r > 0.93) return st(Blocks.f_152543_);
        return st(Blocks.f_50016_);
    }

    /** The band along the reactor hall's walls, inside and out. */
    private static boolean nearWall(int x, int z) {
        // The band spans x 10..32 and z 9..31, less the hall interior 13..29 by 12..28.
        return x >= 10 && x <= 32 && z >= 9 && z <= 31
                && (x <= 12 || x >= 30 || z <= 11 || z >= 29);
    }

    /** Vines on the faces of neighbouring wall blocks of the listed kinds. */
    private BlockState vine(int x, int y, int z) {
        BlockState v = null;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockState n = base(x + dir.m_122429_(), y, z + localStepZ(dir));
            // The neighbour must be a dry, non-air block of one of the listed kinds.
            if (n == null || n.m_60795_() || !n.m_60819_().m_76178_()) continue;
            if (!(n.m_60713_(Blocks.f_50222_) || n.m_60713_(Blocks.f_50223_) || n.m_60713_(Blocks.f_50224_)
                    || n.m_60713_(Blocks.f_50498_) || n.m_60713_(Blocks.f_50497_)
                    || n.m_60713_(Blocks.f_50542_))) continue;
            // Each side gets a vine with 20% chance, and a start height of G + 1 plus 0 to 6.
            if (roll(x, 0, z + 17 * dir.ordinal()) > 0.2) continue;
            if (y < G + 1 + (int) (roll(x, 1, z + 17 * dir.ordinal()) * 7)) continue;
            if (v == null) v = st(Blocks.f_50191_);
            // Several qualifying sides merge into a single vine block.
            v = v.m_61124_(VineBlock.m_57883_(dir), true);
        }
        return v;
    }
}

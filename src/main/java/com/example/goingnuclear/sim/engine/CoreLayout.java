package com.example.goingnuclear.sim.engine;

/**
 * What the scanned interior of a core means for its physics: moderation around the fuel, neutron
 * leakage from its size, the radial power shape over the fuel columns, how well the rods cover
 * them and the coolant room around the channels. Values are taken against the reference core (the
 * standard water build), which gives 0 $, a rod factor of 1 and a CHF factor of 1.
 *
 * <p>Cells are indexed {@code x + z·w + y·w·d}: 0 empty (water), 1 graphite, 2 fuel, 3 rod channel.</p>
 */
public final class CoreLayout {

    private static final byte FUEL = 2, ROD = 3;
    /** Migration area, in blocks², of the leakage estimate M²B² / (1 + M²B²). */
    private static final double MIGRATION = 0.25;
    /** Dollars per unit of moderation and of leakage against the reference. */
    private static final double MODERATION_DOLLARS = 3.0, LEAKAGE_DOLLARS = 8.0;

    private static final double REF_MODERATION, REF_LEAKAGE, REF_WATER;
    static {
        CoreLayout raw = standardBuild();
        REF_MODERATION = raw.moderation;
        REF_LEAKAGE = raw.leakage;
        REF_WATER = raw.water;
    }
    private static final CoreLayout REFERENCE = standardBuild();

    /** Reactivity the layout adds against the reference, $. */
    public final double reactivityDollars;
    /** Hottest fuel column against the mean of the fuel columns. */
    public final double radialPeaking;
    /** Footprint of the interior, blocks. */
    public final int width, depth;
    /** Moderating share of the fuel's neighbours, leakage share, share of fuel columns the rods cover. */
    public final double moderation, leakage, coverage;
    private final double water;
    private final float[] map;

    private CoreLayout(int w, int h, int d, byte[] cells, boolean[] rodColumn, boolean graphite) {
        width = w;
        depth = d;
        int fuelCells = 0, minX = w, maxX = -1, minY = h, maxY = -1, minZ = d, maxZ = -1;
        double mod = 0, wet = 0;
        double[] colMod = new double[w * d];
        int[] colFuel = new int[w * d];
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        for (int y = 0; y < h; y++) for (int z = 0; z < d; z++) for (int x = 0; x < w; x++) {
            if (cells[x + z * w + y * w * d] != FUEL) continue;
            fuelCells++;
            minX = Math.min(minX, x); maxX = Math.max(maxX, x);
            minY = Math.min(minY, y); maxY = Math.max(maxY, y);
            minZ = Math.min(minZ, z); maxZ = Math.max(maxZ, z);
            double m = 0;
            for (int[] dir : dirs) {
                int nx = x + dir[0], nz = z + dir[1];
                if (nx < 0 || nz < 0 || nx >= w || nz >= d) continue;
                byte k = cells[nx + nz * w + y * w * d];
                // Water moderates a water core; in a graphite stack every block is graphite.
                if (graphite ? k != 0 : k <= 1) m += 0.25;
                if (k == 0) wet += 0.25;
            }
            mod += m;
            colMod[x + z * w] += m;
            colFuel[x + z * w]++;
        }
        moderation = fuelCells > 0 ? mod / fuelCells : 0;
        water = graphite ? REF_WATER : fuelCells > 0 ? wet / fuelCells : 0;
        if (fuelCells > 0) {
            double b2 = sq(Math.PI / (maxX - minX + 2)) + sq(Math.PI / (maxY - minY + 2)) + sq(Math.PI / (maxZ - minZ + 2));
            leakage = MIGRATION * b2 / (1 + MIGRATION * b2);
        } else {
            leakage = 1;
        }

        // Columns: a cosine over the fuel's footprint, weighted by moderation and fuel height.
        double[] power = new double[w * d];
        double cx = (minX + maxX) / 2.0, cz = (minZ + maxZ) / 2.0, sum = 0;
        int fuelColumns = 0, covered = 0;
        for (int z = 0; z < d; z++) for (int x = 0; x < w; x++) {
            int i = x + z * w;
            if (colFuel[i] == 0) continue;
            power[i] = Math.cos(Math.PI * (x - cx) / (maxX - minX + 3)) * Math.cos(Math.PI * (z - cz) / (maxZ - minZ + 3))
                    * (0.6 + 0.4 * colMod[i] / colFuel[i]) * colFuel[i];
            sum += power[i];
            fuelColumns++;
            if (rodNear(rodColumn, w, d, x, z)) covered++;
        }
        double peak = 1;
        for (int i = 0; i < power.length; i++) {
            if (sum > 0) power[i] *= fuelColumns / sum;
            peak = Math.max(peak, power[i]);
        }
        radialPeaking = peak;
        coverage = fuelColumns > 0 ? covered / (double) fuelColumns : 1;
        reactivityDollars = CoreModel.clamp(MODERATION_DOLLARS * (moderation - REF_MODERATION)
                - LEAKAGE_DOLLARS * (leakage - REF_LEAKAGE), -4, 3);

        map = new float[w * d];
        for (int z = 0; z < d; z++) for (int x = 0; x < w; x++) {
            int kind = 0;
            for (int y = 0; y < h; y++) {
                byte k = cells[x + z * w + y * w * d];
                if (k == FUEL) kind = FUEL;
                else if (k == ROD && kind != FUEL) kind = ROD;
                else if (k == 1 && kind == 0) kind = 1;
            }
            int i = x + z * w;
            float v = kind * 16f + (kind == FUEL ? (float) Math.min(15.9, power[i]) : 0f);
            map[i] = kind == FUEL && !rodNear(rodColumn, w, d, x, z) ? -v : v;
        }
    }

    /** The reference core, used before a scan and for interiors too wide to map. */
    public static CoreLayout reference() { return REFERENCE; }

    public static CoreLayout of(int w, int h, int d, byte[] cells, boolean[] rodColumn, boolean graphite) {
        return new CoreLayout(w, h, d, cells, rodColumn, graphite);
    }

    /** Rod worth against the reference: the share of fuel columns with a rod beside or in them. */
    public double rodWorthFactor() { return coverage; }

    /** Critical heat flux against the reference, from the water room around the fuel. */
    public double chfFactor() {
        return CoreModel.clamp((0.8 + 0.5 * water) / (0.8 + 0.5 * REF_WATER), 0.6, 1.4);
    }

    /**
     * Core map value of column (x, z): kind · 16 plus, for fuel, its power against the mean;
     * negative for a fuel column no rod covers.
     */
    public float mapValue(int x, int z) { return map[x + z * width]; }

    /** The standard water build: a plus of fuel three high, graphite in the corners below, rods over the fuel. */
    private static CoreLayout standardBuild() {
        int w = 3, h = 4, d = 3;
        byte[] cells = new byte[w * h * d];
        boolean[] rods = new boolean[w * d];
        int[][] plus = {{1, 1}, {0, 1}, {2, 1}, {1, 0}, {1, 2}};
        for (int[] p : plus) {
            rods[p[0] + p[1] * w] = true;
            for (int y = 0; y < 3; y++) cells[p[0] + p[1] * w + y * w * d] = FUEL;
        }
        for (int[] p : new int[][]{{0, 0}, {2, 0}, {0, 2}, {2, 2}})
            for (int y = 0; y < 2; y++) cells[p[0] + p[1] * w + y * w * d] = 1;
        return new CoreLayout(w, h, d, cells, rods, false);
    }

    private static boolean rodNear(boolean[] rods, int w, int d, int x, int z) {
        for (int dz = -1; dz <= 1; dz++) for (int dx = -1; dx <= 1; dx++) {
            int nx = x + dx, nz = z + dz;
            if (nx >= 0 && nz >= 0 && nx < w && nz < d && rods[nx + nz * w]) return true;
        }
        return false;
    }

    private static double sq(double v) { return v * v; }
}

// Stand-in for Minecraft's Block: a block kind. Its states come from the state definition built
// from m_7926_ (createBlockStateDefinition) when the block is made; every state gets a global id.
package net.minecraft.world.level.block;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    private static final List<BlockState> STATE_IDS = new ArrayList<>();

    /** stateDefinition */
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;
    private String descriptionId;
    private Optional<JsonObject> lootTable;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> b = new StateDefinition.Builder<>(this);
        m_7926_(b);
        f_49792_ = b.m_61101_(Block::m_49966_, BlockState::new);
        synchronized (STATE_IDS) { STATE_IDS.addAll(f_49792_.m_61056_()); }
        m_49959_(f_49792_.m_61090_());
    }

    /** createBlockStateDefinition: subclasses add their properties */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {}
    /** registerDefaultState */
    protected final void m_49959_(BlockState state) { defaultState = state; }
    /** defaultBlockState */
    public final BlockState m_49966_() { return defaultState; }
    /** getStateDefinition */
    public StateDefinition<Block, BlockState> m_49965_() { return f_49792_; }
    @Override protected Block m_7374_() { return this; }

    /** box: a shape in pixel units (0..16) */
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.m_83048_(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }
    /** getId(state) */
    public static int m_49956_(BlockState state) {
        // A state never added to the list gives 0 here, while Minecraft's state id map answers -1
        // for an unknown state.
        synchronized (STATE_IDS) { return state == null ? 0 : Math.max(0, STATE_IDS.indexOf(state)); }
    }

    /** withPropertiesOf: the default state with every shared property copied from other */
    public BlockState m_152465_(BlockState other) {
        BlockState s = m_49966_();
        for (Property<?> p : other.m_60734_().m_49965_().m_61092_()) if (s.m_61138_(p)) s = copy(other, s, p);
        return s;
    }
    private static <T extends Comparable<T>> BlockState copy(BlockState from, BlockState to, Property<T> p) {
        return to.m_61124_(p, from.m_61143_(p));
    }

    /** updateFromNeighbourShapes: the state after asking it to fit each neighbour */
    public static BlockState m_49931_(BlockState state, net.minecraft.world.level.LevelAccessor level, BlockPos pos) {
        BlockState s = state;
        for (net.minecraft.core.Direction d : net.minecraft.core.Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            s = s.m_60728_(d, level.m_8055_(n), level, pos, n);
        }
        return s;
    }
    /** getStateForPlacement */
    public BlockState m_5573_(BlockPlaceContext ctx) { return m_49966_(); }
    /** setPlacedBy */
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {}
    /** playerWillDestroy */
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Only the break-particle level event is sent, while Minecraft also angers guarding
        // piglins and posts a block-destroy game event.
        level.m_5898_(player, 2001, pos, m_49956_(state));
    }
    /** playerDestroy: drops what the block drops */
    public void m_6240_(Level level, Player player, BlockPos pos, BlockState state, BlockEntity be, ItemStack tool) {
        // No mined statistic or food exhaustion is applied to the player here before the drops,
        // unlike Minecraft.
        m_49881_(state, level, pos, be, player, tool);
    }
    /** destroy (after removal) */
    public void m_6786_(net.minecraft.world.level.LevelAccessor level, BlockPos pos, BlockState state) {}
    /** wasExploded */
    public void m_7592_(Level level, BlockPos pos, net.minecraft.world.level.Explosion explosion) {}
    /** animateTick (client only; nothing is drawn here) */
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {}

    /** getDrops: what the block's loot table in the data (data/<ns>/loot_tables/blocks/<path>.json) gives for
     *  this state: each pool whose block_state_property conditions hold gives its item entries once (nothing
     *  more of the loot format is read). A block with no table there (the vanilla ones) drops its own item,
     *  unless it has no loot. */
    public List<ItemStack> drops(BlockState state) {
        Item item = m_5456_();
        if (f_60439_.noLootTable) return List.of();
        if (lootTable == null) lootTable = loadLootTable(BuiltInRegistries.f_256975_.idOf(this));
        // Where no table file exists, the block's own item is given; in Minecraft a missing loot
        // table yields no drops at all.
        if (lootTable.isEmpty())
            return item == null || item == net.minecraft.world.item.Items.f_41852_ ? List.of() : List.of(new ItemStack(item));
        List<ItemStack> out = new ArrayList<>();
        for (JsonElement pool : lootTable.get().getAsJsonArray("pools")) {
            if (!conditionsHold(pool.getAsJsonObject(), state)) continue;
            for (JsonElement e : pool.getAsJsonObject().getAsJsonArray("entries")) {
                if (!conditionsHold(e.getAsJsonObject(), state)) continue;
                ResourceLocation id = new ResourceLocation(e.getAsJsonObject().get("name").getAsString());
                out.add(new ItemStack(BuiltInRegistries.f_257033_.m_6612_(id)
                        .orElseThrow(() -> new IllegalStateException("Loot table of " + this + " names no item " + id))));
            }
        }
        return out;
    }
    private static Optional<JsonObject> loadLootTable(ResourceLocation id) {
        if (id == null) return Optional.empty();
        String path = "data/" + id.m_135827_() + "/loot_tables/blocks/" + id.m_135815_() + ".json";
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = Block.class.getClassLoader();
        try (InputStream in = cl.getResourceAsStream(path)) {
            if (in == null) return Optional.empty();
            return Optional.of(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("Bad loot table file " + path + ": " + e.getMessage(), e);
        }
    }
    /** The "conditions" of a pool or entry: only minecraft:block_state_property is known here. */
    private boolean conditionsHold(JsonObject o, BlockState state) {
        if (!o.has("conditions")) return true;
        for (JsonElement c : o.getAsJsonArray("conditions")) {
            JsonObject cond = c.getAsJsonObject();
            // Any other condition throws here instead of being evaluated, unlike Minecraft, which
            // checks tool matches, explosion survival and the rest.
            if (!cond.get("condition").getAsString().equals("minecraft:block_state_property"))
                throw new IllegalStateException("Loot condition not known here: " + cond.get("condition"));
            for (Map.Entry<String, JsonElement> p : cond.getAsJsonObject("properties").entrySet()) {
                Property<?> prop = f_49792_.m_61081_(p.getKey());
                if (prop == null || !valueName(state, prop).equals(p.getValue().getAsString())) return false;
            }
        }
        return true;
    }
    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> p) { return p.m_6940_(state.m_61143_(p)); }
    /** dropResources(state, level, pos, be, entity, tool) */
    public static void m_49881_(BlockState state, Level level, BlockPos pos, BlockEntity be, Entity entity, ItemStack tool) {
        if (level.f_46443_) return;
        // The block entity, entity and tool are ignored, so tool-dependent drops and the
        // experience Minecraft spawns after a break are not produced.
        for (ItemStack s : state.m_60734_().drops(state)) m_49840_(level, pos, s);
    }
    /** popResource */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // The block-drops game rule is not checked here, while Minecraft's popResource skips
        // dropping when it is off.
        if (level.f_46443_ || stack.m_41619_()) return;
        double x = pos.m_123341_() + 0.25 + level.f_46441_.m_188500_() * 0.5;
        double y = pos.m_123342_() + 0.25 + level.f_46441_.m_188500_() * 0.5;
        double z = pos.m_123343_() + 0.25 + level.f_46441_.m_188500_() * 0.5;
        ItemEntity e = new ItemEntity(level, x, y, z, stack);
        e.m_32010_(10);
        level.m_7967_(e);
    }

    /** getCloneItemStack(level, pos, state) */
    public ItemStack m_7397_(net.minecraft.world.level.BlockGetter level, BlockPos pos, BlockState state) { return new ItemStack(this); }
    /** getCloneItemStack (Forge, pick-block) */
    public ItemStack getCloneItemStack(BlockState state, net.minecraft.world.phys.HitResult target, net.minecraft.world.level.BlockGetter level, BlockPos pos, Player player) {
        return m_7397_(level, pos, state);
    }

    /** asItem */
    @Override public Item m_5456_() { return Item.m_41439_(this); }
    /** getDescriptionId */
    public String m_7705_() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.f_256975_.idOf(this);
            descriptionId = id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    @Override public String toString() {
        ResourceLocation id = BuiltInRegistries.f_256975_.idOf(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}

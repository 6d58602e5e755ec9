// Stand-in for Minecraft's BlockBehaviour: the overridable behaviour every block has (shapes, use,
// placement/removal hooks, ticks, redstone), its Properties, and BlockStateBase, through which a
// state asks its block.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties f_60439_;
    /** hasCollision */
    protected final boolean f_60443_;
    /** explosionResistance */
    protected final float f_60444_;
    /** isRandomlyTicking */
    protected final boolean f_60445_;
    /** soundType */
    protected final SoundType f_60446_;

    public BlockBehaviour(Properties p) {
        this.f_60439_ = p;
        this.f_60443_ = p.hasCollision;
        this.f_60444_ = p.explosionResistance;
        this.f_60445_ = p.randomTicks;
        this.f_60446_ = p.soundType;
    }

    /** properties */
    public Properties m_60926_() { return f_60439_; }
    /** asBlock */
    protected abstract Block m_7374_();
    /** getExplosionResistance */
    public float m_7325_() { return f_60444_; }
    /** getSoundType(state) */
    public SoundType m_49962_(BlockState state) { return f_60446_; }
    /** getShape */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.m_83144_(); }
    /** getCollisionShape */
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return f_60443_ ? state.m_60651_(level, pos, ctx) : Shapes.m_83040_();
    }
    /** getVisualShape */
    public VoxelShape m_5909_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return m_5939_(state, level, pos, ctx); }
    /** getRenderShape */
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    /** use */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }
    /** attack */
    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {}
    /** onPlace */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {}
    /** onRemove: a block entity goes when its block goes */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) level.m_46747_(pos);
    }
    /** neighborChanged */
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos from, boolean moving) {}
    /** updateShape */
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        return state;
    }
    /** tick (scheduled) */
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}
    /** randomTick */
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) { m_213897_(state, level, pos, random); }
    /** isRandomlyTicking */
    public boolean m_6724_(BlockState state) { return f_60445_; }
    /** entityInside */
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {}
    /** rotate */
    public BlockState m_6843_(BlockState state, Rotation rotation) { return state; }
    /** mirror */
    public BlockState m_6943_(BlockState state, Mirror mirror) { return state; }
    /** getShadeBrightness */
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) { return state.m_60838_(level, pos) ? 0.2f : 1.0f; }
    /** propagatesSkylightDown */
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        // Fluid is ignored here. In Minecraft, a state whose fluid state is not empty never lets
        // skylight down, and the full-block test uses the block's shape rather than canOcclude and
        // the collision shape.
        return !state.m_60815_() || !state.m_60838_(level, pos);
    }
    /** skipRendering */
    public boolean m_6104_(BlockState state, BlockState neighbour, Direction dir) { return false; }
    /** hasAnalogOutputSignal */
    public boolean m_7278_(BlockState state) { return false; }
    /** getAnalogOutputSignal */
    public int m_6782_(BlockState state, Level level, BlockPos pos) { return 0; }
    /** isSignalSource */
    public boolean m_7899_(BlockState state) { return false; }
    /** getSignal: power this block sends out through face dir (dir points from the asker to us) */
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction dir) { return 0; }
    /** getDirectSignal */
    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction dir) { return 0; }
    /** canSurvive */
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) { return true; }
    /** getDestroyProgress: share of the block broken per tick of digging (no tool speed here) */
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // This stub divides by 100 whenever the block requires a tool and leaves out the player's
        // dig speed. Minecraft divides by 30 when the player can harvest the block and by 100
        // otherwise, and multiplies by the player's dig speed.
        float hardness = state.m_60800_(level, pos);
        if (hardness < 0) return 0f;
        if (hardness == 0) return 1f;
        return 1f / hardness / (f_60439_.requiresTool ? 100f : 30f);
    }
    /** getFluidState */
    public FluidState m_5888_(BlockState state) { return Fluids.f_76191_.m_76145_(); }
    /** canBeReplaced */
    public boolean m_6864_(BlockState state, net.minecraft.world.item.context.BlockPlaceContext ctx) { return state.m_247087_(); }
    /** getMenuProvider */
    public net.minecraft.world.MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) { return null; }
    /** triggerEvent */
    public boolean m_8133_(BlockState state, Level level, BlockPos pos, int id, int param) { return false; }
    /** getPistonPushReaction */
    public PushReaction m_5537_(BlockState state) { return f_60439_.pushReaction; }

    /** StatePredicate: (state, level, pos) -> boolean */
    @FunctionalInterface
    public interface StatePredicate { boolean m_61035_(BlockState state, BlockGetter level, BlockPos pos); }
    /** StateArgumentPredicate: (state, level, pos, arg) -> boolean */
    @FunctionalInterface
    public interface StateArgumentPredicate<A> { boolean m_61030_(BlockState state, BlockGetter level, BlockPos pos, A arg); }

    /** The settings of a block, set by chained calls. */
    public static class Properties {
        public Function<BlockState, MapColor> mapColor = s -> MapColor.f_283808_;
        public boolean hasCollision = true, canOcclude = true, requiresTool, randomTicks, dynamicShape, replaceable, liquid,
                isAir, forceSolidOn, forceSolidOff, noLootTable, ignitedByLava;
        public float destroyTime, explosionResistance, friction = 0.6f, speedFactor = 1f, jumpFactor = 1f;
        public SoundType soundType = SoundType.f_56742_;
        public ToIntFunction<BlockState> lightEmission = s -> 0;
        public PushReaction pushReaction = PushReaction.NORMAL;
        StatePredicate isRedstoneConductor = (s, l, p) -> s.m_60838_(l, p);
        StatePredicate isSuffocating = (s, l, p) -> s.m_280555_() && s.m_60838_(l, p);
        StatePredicate isViewBlocking = (s, l, p) -> s.m_280555_() && s.m_60838_(l, p);
        /**
         * This stub allows any spawn by default. Minecraft's default needs a sturdy top face and a
         * light emission below 14.
         */
        StateArgumentPredicate<EntityType<?>> isValidSpawn = (s, l, p, e) -> true;

        /** of() */
        public static Properties m_284310_() { return new Properties(); }
        /** copy(block) */
        public static Properties m_60926_(BlockBehaviour b) {
            // speedFactor, forceSolidOff and ignitedByLava are not copied here, though Minecraft's
            // copy carries them over.
            Properties o = b.f_60439_, p = new Properties();
            p.mapColor = o.mapColor; p.hasCollision = o.hasCollision; p.canOcclude = o.canOcclude; p.requiresTool = o.requiresTool;
            p.randomTicks = o.randomTicks; p.dynamicShape = o.dynamicShape; p.replaceable = o.replaceable; p.liquid = o.liquid;
            p.isAir = o.isAir; p.destroyTime = o.destroyTime; p.explosionResistance = o.explosionResistance; p.friction = o.friction;
            p.soundType = o.soundType; p.lightEmission = o.lightEmission; p.pushReaction = o.pushReaction; p.forceSolidOn = o.forceSolidOn;
            p.isRedstoneConductor = o.isRedstoneConductor; p.isSuffocating = o.isSuffocating; p.isViewBlocking = o.isViewBlocking;
            return p;
        }
        /** mapColor */
        public Properties m_284180_(MapColor c) { mapColor = s -> c; return this; }
        /** strength(destroyTime, resistance) */
        public Properties m_60913_(float destroy, float resist) { destroyTime = destroy; explosionResistance = Math.max(0, resist); return this; }
        /** strength(both) */
        public Properties m_60978_(float v) { return m_60913_(v, v); }
        /** instabreak */
        public Properties m_60966_() { return m_60978_(0f); }
        /** sound */
        public Properties m_60918_(SoundType s) { soundType = s; return this; }
        /** requiresCorrectToolForDrops */
        public Properties m_60999_() { requiresTool = true; return this; }
        /** noOcclusion */
        public Properties m_60955_() { canOcclude = false; return this; }
        /** noCollission */
        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; }
        /** lightLevel */
        public Properties m_60953_(ToIntFunction<BlockState> f) { lightEmission = f; return this; }
        /** noLootTable */
        public Properties m_222994_() { noLootTable = true; return this; }
        /** pushReaction */
        public Properties m_278166_(PushReaction r) { pushReaction = r; return this; }
        /** replaceable */
        public Properties m_280170_() { replaceable = true; return this; }
        /** liquid */
        public Properties m_278788_() { liquid = true; return this; }
        /** air */
        public Properties m_60996_() { isAir = true; return this; }
        /** randomTicks */
        public Properties m_60977_() { randomTicks = true; return this; }
        /** noLootTable */
        public Properties m_60993_() { noLootTable = true; return this; }
        /** friction */
        public Properties m_60911_(float f) { friction = f; return this; }
        /** isValidSpawn */
        public Properties m_60922_(StateArgumentPredicate<EntityType<?>> p) { isValidSpawn = p; return this; }
        /** isRedstoneConductor */
        public Properties m_60924_(StatePredicate p) { isRedstoneConductor = p; return this; }
        /** isSuffocating */
        public Properties m_60960_(StatePredicate p) { isSuffocating = p; return this; }
        /** isViewBlocking */
        public Properties m_60971_(StatePredicate p) { isViewBlocking = p; return this; }
    }

    /** A block with property values; most questions are passed to the block. */
    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values) {
            super(owner, values);
        }
        private BlockState self() { return (BlockState) this; }
        private Properties props() { return f_61112_.f_60439_; }

        /** getBlock */
        public Block m_60734_() { return f_61112_; }
        /** is(block) */
        public boolean m_60713_(Block b) { return f_61112_ == b; }
        /** is(tag) */
        public boolean m_204336_(TagKey<Block> tag) { return tag.contains(f_61112_); }
        /** isAir */
        public boolean m_60795_() { return props().isAir; }
        /** getFluidState */
        public FluidState m_60819_() { return f_61112_.m_5888_(self()); }
        /** hasBlockEntity */
        public boolean m_155947_() { return f_61112_ instanceof EntityBlock; }
        /** liquid */
        public boolean m_278721_() { return props().liquid; }
        /** canBeReplaced */
        public boolean m_247087_() { return props().replaceable; }
        /** canOcclude */
        public boolean m_60815_() { return props().canOcclude; }
        /** isSolid: a collision shape that fills most of the block, or forced */
        public boolean m_280296_() {
            // This stub tests the outline shape's bounding-box volume against 0.5 on each call.
            // Minecraft takes the collision shape's box and counts it solid when its average edge
            // length reaches about 0.73 or its height reaches one, and it caches the result per
            // state.
            if (props().forceSolidOn) return true;
            if (props().forceSolidOff || !props().hasCollision) return false;
            net.minecraft.world.phys.AABB b = m_60808_(net.minecraft.world.level.EmptyBlockGetter.INSTANCE, BlockPos.f_121853_).m_83215_();
            return b != null && b.m_82362_() * b.m_82376_() * b.m_82385_() >= 0.5 || b != null && b.m_82376_() >= 1.0;
        }
        /** blocksMotion */
        public boolean m_280555_() { return props().hasCollision && !props().isAir; }
        /** getDestroySpeed */
        public float m_60800_(BlockGetter level, BlockPos pos) { return props().destroyTime; }
        /** getShape(level, pos, ctx) */
        public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext ctx) { return f_61112_.m_5940_(self(), level, pos, ctx); }
        /** getShape(level, pos) */
        public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return m_60651_(level, pos, CollisionContext.m_82749_()); }
        /** getCollisionShape(level, pos) */
        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return f_61112_.m_5939_(self(), level, pos, CollisionContext.m_82749_()); }
        /** isCollisionShapeFullBlock */
        public boolean m_60838_(BlockGetter level, BlockPos pos) { return Shapes.isFullBlock(f_61112_.m_5939_(self(), level, pos, CollisionContext.m_82749_())); }
        /** isFaceSturdy */
        public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) { return m_60812_(level, pos).isFaceFull(face); }
        /** isRedstoneConductor */
        public boolean m_60796_(BlockGetter level, BlockPos pos) { return props().isRedstoneConductor.m_61035_(self(), level, pos); }
        /** isRedstoneConductor (other name) */
        public boolean m_60804_(BlockGetter level, BlockPos pos) { return m_60796_(level, pos); }
        /** getSignal */
        public int m_60746_(BlockGetter level, BlockPos pos, Direction dir) { return f_61112_.m_6378_(self(), level, pos, dir); }
        /** getDirectSignal */
        public int m_60775_(BlockGetter level, BlockPos pos, Direction dir) { return f_61112_.m_6376_(self(), level, pos, dir); }
        /** getDestroyProgress */
        public float m_60625_(Player player, BlockGetter level, BlockPos pos) { return f_61112_.m_5880_(self(), player, level, pos); }
        /** use */
        public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return f_61112_.m_6227_(self(), level, hit.m_82425_(), player, hand, hit);
        }
        /** onPlace */
        public void m_60696_(Level level, BlockPos pos, BlockState old, boolean moved) { f_61112_.m_6807_(self(), level, pos, old, moved); }
        /** onRemove */
        public void m_60753_(Level level, BlockPos pos, BlockState newState, boolean moved) { f_61112_.m_6810_(self(), level, pos, newState, moved); }
        /** neighborChanged */
        public void m_60690_(Level level, BlockPos pos, Block block, BlockPos from, boolean moving) { f_61112_.m_6861_(self(), level, pos, block, from, moving); }
        /** updateShape */
        public BlockState m_60728_(Direction dir, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
            return f_61112_.m_7417_(self(), dir, neighbour, level, pos, neighbourPos);
        }
        /** tick */
        public void m_222963_(ServerLevel level, BlockPos pos, RandomSource random) { f_61112_.m_213897_(self(), level, pos, random); }
        /** canSurvive */
        public boolean m_60710_(LevelReader level, BlockPos pos) { return f_61112_.m_7898_(self(), level, pos); }
        /** rotate */
        public BlockState m_60717_(Rotation r) { return f_61112_.m_6843_(self(), r); }
        /** mirror */
        public BlockState m_60715_(Mirror m) { return f_61112_.m_6943_(self(), m); }
        /** getCloneItemStack (Forge) */
        public net.minecraft.world.item.ItemStack getCloneItemStack(net.minecraft.world.phys.HitResult target, BlockGetter level, BlockPos pos, Player player) {
            return f_61112_.getCloneItemStack(self(), target, level, pos, player);
        }
        /** Stand-in: the block entity this state's block would make here (null when none) */
        public BlockEntity createBlockEntity(BlockPos pos) {
            return f_61112_ instanceof EntityBlock eb ? eb.m_142194_(pos, self()) : null;
        }
    }
}

// Stand-in for Minecraft's BlockItem: the item form of a block; using it on a block places the block
// (state from the block's getStateForPlacement, then setPlacedBy, block entity data, Forge's EntityPlaceEvent).
package net.minecraft.world.item;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    /** BLOCK_ENTITY_TAG */
    public static final String f_150696_ = "BlockEntityTag";
    private final Block block;

    public BlockItem(Block block, Item.Properties props) {
        super(props);
        this.block = block;
        // Fills the block map on construction, keeping the first item; Minecraft fills it at
        // registration.
        Item.f_41373_.putIfAbsent(block, this);
    }

    /** getBlock */
    public Block m_40614_() { return block; }
    /** registerBlocks */
    public void m_6192_(Map<Block, Item> map, Item item) { map.put(block, item); }

    @Override public String m_5524_() { return block.m_7705_(); }

    /** useOn: places the block */
    @Override public InteractionResult m_6225_(UseOnContext ctx) {
        // Never falls back to use() for an edible item after a failed placement, as Minecraft
        // does.
        InteractionResult r = m_40576_(new BlockPlaceContext(ctx));
        return r;
    }

    /** place */
    public InteractionResult m_40576_(BlockPlaceContext ctx) {
        if (!ctx.m_7059_()) return InteractionResult.FAIL;
        BlockPlaceContext pc = m_7732_(ctx);
        if (pc == null) return InteractionResult.FAIL;
        BlockState state = m_5965_(pc);
        if (state == null) return InteractionResult.FAIL;
        Level level = pc.m_43725_();
        BlockPos pos = pc.m_8083_();
        BlockState before = level.m_8055_(pos);
        BlockPos against = pos.m_121945_(pc.m_43719_().m_122424_());
        if (!m_7429_(pc, state)) return InteractionResult.FAIL;
        Player player = pc.m_43723_();
        ItemStack stack = pc.m_43722_();
        BlockState placed = level.m_8055_(pos);
        if (placed.m_60713_(state.m_60734_())) {
            m_7274_(pos, level, player, stack, placed);
            // No place sound or game event follows, unlike Minecraft.
            placed.m_60734_().m_6402_(level, pos, placed, player, stack);
        }
        if (!level.f_46443_) {
            net.minecraftforge.event.level.BlockEvent.EntityPlaceEvent ev =
                    new net.minecraftforge.event.level.BlockEvent.EntityPlaceEvent(level, pos, level.m_8055_(against), player);
            if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(ev)) {
                level.m_7731_(pos, before, 3);   // a cancelled placement is undone
                return InteractionResult.FAIL;
            }
        }
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** updatePlacementContext */
    public BlockPlaceContext m_7732_(BlockPlaceContext ctx) { return ctx; }
    /** getPlacementState: the block's state for this placement, if it can survive there and no living
     *  entity stands in its collision shape */
    protected BlockState m_5965_(BlockPlaceContext ctx) {
        BlockState s = block.m_5573_(ctx);
        return s != null && s.m_60710_(ctx.m_43725_(), ctx.m_8083_()) && unobstructed(ctx.m_43725_(), ctx.m_8083_(), s) ? s : null;
    }
    private static boolean unobstructed(Level level, BlockPos pos, BlockState s) {
        for (net.minecraft.world.phys.AABB box : s.m_60812_(level, pos).m_83299_()) {
            net.minecraft.world.phys.AABB at = box.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).m_82406_(1.0E-7);
            // Only living, alive non-spectators obstruct; Minecraft counts every entity that
            // blocks building.
            for (net.minecraft.world.entity.LivingEntity e : level.m_45976_(net.minecraft.world.entity.LivingEntity.class, at))
                if (e.m_6084_() && !e.m_5833_()) return false;
        }
        return true;
    }
    /** placeBlock */
    protected boolean m_7429_(BlockPlaceContext ctx, BlockState state) { return ctx.m_43725_().m_7731_(ctx.m_8083_(), state, 11); }
    /** updateCustomBlockEntityTag: loads the stack's block entity data into the new block entity */
    protected boolean m_7274_(BlockPos pos, Level level, Player player, ItemStack stack, BlockState state) {
        return m_40582_(level, player, pos, stack);
    }
    /** updateCustomBlockEntityTag(level, player, pos, stack) */
    public static boolean m_40582_(Level level, Player player, BlockPos pos, ItemStack stack) {
        CompoundTag data = m_186336_(stack);
        // Minecraft returns false for any level without a server, and for operator-only block
        // entities when the player is no operator.
        if (data == null || level.m_7654_() == null && level.f_46443_) return false;
        BlockEntity be = level.m_7702_(pos);
        if (be == null) return false;
        CompoundTag merged = be.m_187482_();
        CompoundTag before = merged.m_6426_();
        // Top-level keys are replaced whole; Minecraft's merge combines nested compounds.
        for (String k : data.m_128431_()) merged.m_128365_(k, data.m_128423_(k).m_6426_());
        if (merged.equals(before)) return false;
        be.m_142466_(merged);
        be.m_6596_();
        return true;
    }

    /** getBlockEntityData: the stack's BlockEntityTag, or null */
    public static CompoundTag m_186336_(ItemStack stack) { return stack.m_41737_(f_150696_); }
    /** setBlockEntityData: stores a block entity's data (with its type id) on the stack; null or empty removes it */
    public static void m_186338_(ItemStack stack, BlockEntityType<?> type, CompoundTag data) {
        if (data == null || data.m_128456_()) { stack.m_41749_(f_150696_); return; }
        CompoundTag t = data.m_6426_();
        ResourceLocation id = BuiltInRegistries.f_257049_.m_7981_(type);
        if (id != null) t.m_128359_("id", id.toString());
        stack.m_41700_(f_150696_, t);
    }

    @Override public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // Minecraft also appends the block's own hover text here.
        super.m_7373_(stack, level, tooltip, flag);
    }
}

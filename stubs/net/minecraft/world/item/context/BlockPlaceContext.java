// Stand-in for Minecraft's BlockPlaceContext: a use-on context resolved to the position a block would go to
// (the clicked block when it can be replaced, else the neighbour on the clicked face).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Resolves where a block would go and offers nearest-first look directions; unlike the game, where
 * getNearestLookingDirection is the player's nearest direction, this stub's reads the first entry
 * of m_6232_, which puts the side opposite the clicked face first when the clicked block is not
 * replaced.
 */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean f_43628_ = true;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this(player.m_9236_(), player, hand, stack, hit);
    }
    public BlockPlaceContext(UseOnContext ctx) {
        this(ctx.m_43725_(), ctx.m_43723_(), ctx.m_43724_(), ctx.m_43722_(), ctx.m_43718_());
    }
    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
        this.relativePos = hit.m_82425_().m_121945_(hit.m_82434_());
        this.f_43628_ = canReplace(hit.m_82425_());
    }

    /** at(context, pos, face): a context placing at pos as if clicking its face */
    public static BlockPlaceContext m_43644_(BlockPlaceContext ctx, BlockPos pos, Direction face) {
        return new BlockPlaceContext(ctx.m_43725_(), ctx.m_43723_(), ctx.m_43724_(), ctx.m_43722_(),
                new BlockHitResult(new net.minecraft.world.phys.Vec3(pos.m_123341_() + 0.5 + face.m_122429_() * 0.5,
                        pos.m_123342_() + 0.5 + face.m_122430_() * 0.5, pos.m_123343_() + 0.5 + face.m_122431_() * 0.5), face, pos, false));
    }

    /** getClickedPos: where the block goes */
    @Override public BlockPos m_8083_() { return f_43628_ ? super.m_8083_() : relativePos; }
    /** canPlace: the target position can take the block */
    public boolean m_7059_() { return f_43628_ || canReplace(m_8083_()); }
    private boolean canReplace(BlockPos p) {
        var st = m_43725_().m_8055_(p);
        return st.m_60734_().m_6864_(st, this);
    }
    /** replacingClickedOnBlock */
    public boolean m_7058_() { return f_43628_; }
    /** getNearestLookingDirection */
    public Direction m_7820_() { return m_6232_()[0]; }
    /** getNearestLookingVerticalDirection */
    public Direction m_151260_() { Player p = m_43723_(); return p != null && p.m_146909_() < 0 ? Direction.UP : Direction.DOWN; }
    /** getNearestLookingDirections: nearest first */
    public Direction[] m_6232_() {
        Player p = m_43723_();
        if (p == null) return new Direction[]{Direction.DOWN, Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP};
        Direction[] order = byLook(p);
        if (f_43628_) return order;
        Direction face = m_43719_();
        int i = 0;
        while (i < order.length && order[i] != face.m_122424_()) i++;
        if (i > 0 && i < order.length) { System.arraycopy(order, 0, order, 1, i); order[0] = face.m_122424_(); }
        return order;
    }

    private static Direction[] byLook(Player p) {
        net.minecraft.world.phys.Vec3 look = p.m_20154_();
        Direction[] all = Direction.values().clone();
        java.util.Arrays.sort(all, java.util.Comparator.comparingDouble(
                d -> -(d.m_122429_() * look.f_82479_ + d.m_122430_() * look.f_82480_ + d.m_122431_() * look.f_82481_)));
        return all;
    }
}

// Stand-in for Minecraft's UseOnContext: who used which stack on which block face, where.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Holds the player, hand, stack, level and hit of a use on a block; the player-based getters give
 * fixed defaults when the player is null.
 */
public class UseOnContext {
    private final Player player;
    private final InteractionHand hand;
    private final BlockHitResult hitResult;
    private final Level level;
    private final ItemStack itemStack;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hit) {
        this(player.m_9236_(), player, hand, player.m_21120_(hand), hit);
    }
    protected UseOnContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this.player = player; this.hand = hand; this.hitResult = hit; this.itemStack = stack; this.level = level;
    }

    /** getHitResult */
    protected final BlockHitResult m_43718_() { return hitResult; }
    /** getClickedPos */
    public BlockPos m_8083_() { return hitResult.m_82425_(); }
    /** getClickedFace */
    public Direction m_43719_() { return hitResult.m_82434_(); }
    /** getClickLocation */
    public Vec3 m_43720_() { return hitResult.m_82450_(); }
    /** isInside */
    public boolean m_43721_() { return hitResult.m_82436_(); }
    /** getItemInHand */
    public ItemStack m_43722_() { return itemStack; }
    /** getPlayer */
    public Player m_43723_() { return player; }
    /** getHand */
    public InteractionHand m_43724_() { return hand; }
    /** getLevel */
    public Level m_43725_() { return level; }
    /** getHorizontalDirection: where the player faces (north when no player) */
    public Direction m_8125_() { return player == null ? Direction.NORTH : player.m_6350_(); }
    /** isSecondaryUseActive: sneaking */
    public boolean m_7078_() { return player != null && player.m_36341_(); }
    /** getRotation */
    public float m_7074_() { return player == null ? 0f : player.m_146908_(); }
}

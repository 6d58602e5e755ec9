package com.example.goingnuclear.fuelcycle;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.reactor.Radiation;
import com.example.goingnuclear.registry.ModBlocks;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The geological-repository seal. Right-clicking it once the chamber is lined and
 * filled seals every canister inside, then the vault itself.
 * <p>
 * The chamber is found by a flood fill from the cell behind the vault's face, walking
 * 6-adjacency through air and waste canisters. It is refused with a reason when:
 * <ul>
 *   <li>it reaches anything other than bentonite ⇒ "lining", with the coordinate</li>
 *   <li>it grows past {@link #MAX_ROOM} cells       ⇒ "not_closed"</li>
 *   <li>the vault lies above the configured depth   ⇒ "too_shallow", with that height</li>
 *   <li>it holds no canister                        ⇒ "empty"</li>
 * </ul>
 */
public class RepositoryVaultBlock extends HorizontalDirectionalBlock {

    public static final BooleanProperty SEALED = BlockStateProperties.f_61444_;

    /**
     * Room size bound: the flood fill gives up past this many cells.
     */
    public static final int MAX_ROOM = 400;

    public RepositoryVaultBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default state faces NORTH and is unsealed.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH).m_61124_(SEALED, false));
    }

    @Override
    public void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(new Property[]{f_54117_, SEALED});
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Stores the reverse of the context direction. use() reverses it again, so the chamber
        // lies along the context's direction.
        return m_49966_().m_61124_(f_54117_, ctx.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rot) {
        return state.m_61124_(f_54117_, rot.m_55954_(state.m_61143_(f_54117_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Returns before the ServerLevel cast below; checking and sealing only happen past this
        // line.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // the chamber lies behind the vault's face
        Direction into = state.m_61143_(f_54117_).m_122424_();
        // Runs even on a sealed vault, so the info message can report the canister count.
        Result result = check((ServerLevel) level, pos, into);

        if (state.m_61143_(SEALED)) {
            player.m_5661_(Component.m_237110_(
                    "repository.goingnuclear.sealed_info", new Object[]{result.canisters}).m_130940_(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }
        if (result.problem != null) {
            player.m_5661_(Component.m_237110_(
                    "repository.goingnuclear." + result.problem, new Object[]{result.arg}).m_130940_(ChatFormatting.RED), true);
            return InteractionResult.CONSUME;
        }

        // SEAL: close every canister in the chamber, then the vault itself
        for (BlockPos target : result.room) {
            BlockState cell = level.m_8055_(target);
            if (cell.m_60713_(ModBlocks.VITRIFIED_WASTE.get()) && !cell.m_61143_(WasteCanisterBlock.SEALED)) {
                level.m_7731_(target, cell.m_61124_(WasteCanisterBlock.SEALED, true), 3);
            }
        }
        // The vault is sealed after its canisters, so a sealed vault always follows a completed
        // canister pass.
        level.m_7731_(pos, state.m_61124_(SEALED, true), 3);
        level.m_5594_(null, pos, SoundEvents.f_12055_, SoundSource.BLOCKS, 1.5f, 0.5f);
        level.m_5594_(null, pos, SoundEvents.f_11668_, SoundSource.BLOCKS, 0.6f, 0.4f);
        player.m_5661_(Component.m_237110_(
                "repository.goingnuclear.sealed", new Object[]{result.canisters}).m_130940_(ChatFormatting.GREEN), true);
        Radiation.awardNear((ServerLevel) level, pos, 16.0, "deep_time");
        return InteractionResult.CONSUME;
    }

    /**
     * problem is null on success. arg fills the translated message, and room may be partial on
     * failure.
     */
    private record Result(String problem, Object arg, Set<BlockPos> room, int canisters) {}

    private static Result check(ServerLevel level, BlockPos pos, Direction into) {
        Set<BlockPos> room = new HashSet<>();
        int canisters = 0;
        BlockPos start = pos.m_121945_(into);
        if (!open(level.m_8055_(start))) {
            // A blocked start cell gives "no_room" before any flood fill.
            return new Result("no_room", "", room, 0);
        }
        ArrayDeque<BlockPos> todo = new ArrayDeque<>();
        todo.add(start);
        room.add(start);
        while (!todo.isEmpty()) {
            BlockPos p = todo.poll();
            // Cells are added to room before they are queued, so each is polled, and counted,
            // once.
            if (level.m_8055_(p).m_60713_(ModBlocks.VITRIFIED_WASTE.get())) canisters++;
            for (Direction d : Direction.values()) {
                BlockPos n = p.m_121945_(d);
                // Skips the vault's own position so it never fails the lining test.
                if (room.contains(n) || n.equals(pos)) continue;
                BlockState next = level.m_8055_(n);
                if (open(next)) {
                    // Checked before adding, so room never exceeds MAX_ROOM cells.
                    if (room.size() >= MAX_ROOM) return new Result("not_closed", MAX_ROOM, room, canisters);
                    room.add(n);
                    todo.add(n);
                } else if (!next.m_60713_(ModBlocks.BENTONITE.get())) {
                    return new Result("lining", n.m_123341_() + ", " + n.m_123342_() + ", " + n.m_123343_(), room, canisters);
                }
            }
        }
        // Depth is checked only after the fill succeeds, so lining and closure errors are reported
        // first. A height equal to the limit passes.
        if (pos.m_123342_() > Config.REPOSITORY_MAX_Y.get()) {
            return new Result("too_shallow", Config.REPOSITORY_MAX_Y.get(), room, canisters);
        }
        // a seal must cover at least one canister
        if (canisters == 0) return new Result("empty", "", room, 0);
        return new Result(null, "", room, canisters);
    }

    /** Inside the chamber: air or a waste canister. */
    private static boolean open(BlockState state) {
        // Canisters count as open whether or not they are sealed.
        return state.m_60795_() || state.m_60713_(ModBlocks.VITRIFIED_WASTE.get());
    }

}

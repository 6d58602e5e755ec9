/*
 * Port block whose MODE property holds a ReactorPortKind and whose ReactorPortBlockEntity ticks
 * only on the server. A use first tries a fluid container transfer unless the mode is RELIEF, and
 * falls back to the plain click when that gives PASS: a sneaking player opens the entity's screen,
 * otherwise the mode moves to the next kind and venting is switched off. Its visual pass adds the
 * shared structure effects, steam scaled by reactor heat on HOT_LEG ports, and a jet while the
 * entity reports venting.
 */
package com.example.goingnuclear.reactor;

import com.example.goingnuclear.registry.ModBlockEntities;
import com.example.goingnuclear.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Reactor port: a click cycles its mode, a sneak-click opens its screen, and fluid containers
 * work on every mode except RELIEF.
 */
public class ReactorPortBlock extends BaseEntityBlock implements ReactorPart {

    public static final EnumProperty<ReactorPortKind> MODE =
            EnumProperty.m_61587_("mode", ReactorPortKind.class);

    public ReactorPortBlock(Properties props) {
        super(props);
        // New ports start in HOT_LEG mode.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(MODE, ReactorPortKind.HOT_LEG));
    }

    @Override
    public void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(MODE);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ReactorPortBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker, so the entity updates only on the server, and only when the
        // type matches the registered port type.
        return level.f_46443_ ? null
                : m_152132_(type, ModBlockEntities.REACTOR_PORT.get(), ReactorPortBlockEntity::serverTick);
    }

    private InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                             Player player, BlockHitResult hit) {
        if (player.m_6144_()) {
            if (player instanceof ServerPlayer sp
                    && level.m_7702_(pos) instanceof ReactorPortBlockEntity be) {
                // Only a ServerPlayer opens the screen, and the port's position is written into
                // the opening buffer alongside it.
                NetworkHooks.openScreen(sp, be, buf -> buf.m_130064_(pos));
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        if (!level.f_46443_) {
            // The order of modes and the wrap-around come from ReactorPortKind.next.
            ReactorPortKind next = state.m_61143_(MODE).next();
            // Flag 3 notifies neighbours and sends the change to clients.
            level.m_7731_(pos, state.m_61124_(MODE, next), 3);
            // Any mode change clears venting, so venting never carries over into the new mode.
            if (level.m_7702_(pos) instanceof ReactorPortBlockEntity be) be.setVenting(false);
            player.m_5661_(Component.m_237110_("reactor.goingnuclear.mode_set",
                    Component.m_237115_(next.langKey())), true);
            level.m_5594_(null, pos, SoundEvents.f_11762_, SoundSource.BLOCKS, 0.6f, 1.2f);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    private InteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                        BlockPos pos, Player player, InteractionHand hand,
                                        BlockHitResult hit) {
        // RELIEF ports take no fluid containers.
        if (state.m_61143_(MODE) != ReactorPortKind.RELIEF
                && FluidUtil.interactWithFluidHandler(player, hand, level, pos, hit.m_82434_())) {
            // The RELIEF check comes first, so those ports never reach the fluid handler; a
            // successful transfer ends the use here.
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // PASS tells m_6227_ to fall through to the plain click.
        return InteractionResult.PASS;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        ReactorEffects.structure(level, pos, random);
        if (state.m_61143_(MODE) == ReactorPortKind.HOT_LEG) {
            // HOT_LEG steam uses a closer 6-block lookup and 80% of the reactor's heat, so heat
            // 0.5 gives intensity 0.4.
            ReactorEffects.State s = ReactorEffects.nearest(pos, 6);
            if (s != null) ReactorEffects.steam(level, pos, random, s.heat() * 0.8f);
        }
        // A venting port shoots a steam jet straight up.
        if (!(level.m_7702_(pos) instanceof ReactorPortBlockEntity be) || !be.isVenting()) return;
        // Reaching here needs a port entity that reports venting; otherwise the pass ends after
        // the effects above.
        double x = pos.m_123341_() + 0.5, y = pos.m_123342_() + 1.0, z = pos.m_123343_() + 0.5;
        // Each pass adds four fast upward steam particles with a small sideways spread, then one
        // particle of another type above them, and a hiss with a 1 in 6 chance.
        for (int i = 0; i < 4; i++) {
            level.m_7106_(ParticleTypes.f_123796_,
                    x + (random.m_188500_() - 0.5) * 0.4, y, z + (random.m_188500_() - 0.5) * 0.4,
                    (random.m_188500_() - 0.5) * 0.04, 0.22 + random.m_188500_() * 0.1, (random.m_188500_() - 0.5) * 0.04);
        }
        level.m_7106_(ParticleTypes.f_123755_, x, y + 0.2, z, 0.0, 0.12, 0.0);
        if (random.m_188503_(6) == 0) {
            level.m_7785_(x, y, z, ModSounds.STEAM_HISS.get(),
                    SoundSource.BLOCKS, 0.4f, 0.6f, false);
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The held stack is tried first, and any result other than PASS is returned as it is.
        InteractionResult r = useItemOn(player.m_21120_(hand), state, level, pos, player, hand, hit);
        return r != InteractionResult.PASS ? r : useWithoutItem(state, level, pos, player, hit);
    }
}

/*
 * Master block of the reactor multiblock: it faces horizontally, owns a
 * ReactorControllerBlockEntity and hands most behaviour to that entity. The block links the client
 * or server tick method, reports the entity's comparator signal, and on a server-side use asks the
 * entity to rescan and shows the player the insertion value. Its visual pass reads the entity's
 * alarm, radiation and temperature, but only once the entity reports the structure as assembled.
 */
package com.example.goingnuclear.reactor;

import com.example.goingnuclear.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/** Reactor controller, the multiblock's master block, with alarm and radiation effects. */
public class ReactorControllerBlock extends BaseEntityBlock implements ReactorPart {

    /**
     * Green radiation dust is built once and shared, while the red alarm dust below is built fresh
     * on each pass.
     */
    private static final DustParticleOptions RADIATION_DUST =
            new DustParticleOptions(new Vector3f(0.4f, 1.0f, 0.25f), 0.8f);

    public ReactorControllerBlock(Properties props) {
        super(props);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(HorizontalDirectionalBlock.f_54117_, net.minecraft.core.Direction.NORTH));
    }

    @Override
    public void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(HorizontalDirectionalBlock.f_54117_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return this.m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, ctx.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, net.minecraft.world.level.block.Rotation rotation) {
        // Rotation and mirroring change only the facing, because that is the only property this
        // block adds.
        return state.m_61124_(HorizontalDirectionalBlock.f_54117_,
                rotation.m_55954_(state.m_61143_(HorizontalDirectionalBlock.f_54117_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, net.minecraft.world.level.block.Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(HorizontalDirectionalBlock.f_54117_)));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock defaults to an invisible render shape, so MODEL is needed for the block
        // to be drawn at all.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ReactorControllerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A ticker is linked only when the requested type matches the registered controller type;
        // the client side gets clientTick and the server side gets serverTick.
        return m_152132_(type, ModBlockEntities.REACTOR_CONTROLLER.get(),
                level.f_46443_ ? (lvl, pos, st, be) -> ReactorControllerBlockEntity.clientTick(lvl, pos, st, (ReactorControllerBlockEntity) be)
                        : (lvl, pos, st, be) -> ReactorControllerBlockEntity.serverTick(lvl, pos, st, (ReactorControllerBlockEntity) be));
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        // If the entity is missing or of another type, the signal is 0.
        return level.m_7702_(pos) instanceof ReactorControllerBlockEntity be ? be.comparatorSignal() : 0;
    }

    @Override
    public net.minecraft.world.InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                                         net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        // On the client the use counts as handled without touching the entity; the scan and the
        // message happen on the server.
        if (level.f_46443_) return net.minecraft.world.InteractionResult.SUCCESS;
        if (level.m_7702_(pos) instanceof ReactorControllerBlockEntity be) {
            // The scan is only requested here, and the message reports whatever insertion value
            // the entity holds at this moment.
            be.requestScan();
            player.m_5661_(net.minecraft.network.chat.Component.m_237110_("reactor.goingnuclear.rods_set",
                    be.getInsertion()), true);
        }
        return net.minecraft.world.InteractionResult.CONSUME;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource rng) {
        // Runs before the assembly check, so these effects still show when another assembled
        // reactor is nearby.
        ReactorEffects.structure(level, pos, rng);
        if (!(level.m_7702_(pos) instanceof ReactorControllerBlockEntity be) || !be.isAssembled()) return;

        // Alarm light: blinking red dust on the front face.
        if (be.alarm() && level.m_46467_() / 5 % 2 == 0 && rng.m_188503_(2) == 0
                && state.m_61138_(HorizontalDirectionalBlock.f_54117_)) {
            // Reaching here needs the alarm, an even step of the level's time counter divided by 5
            // (on for 5 ticks, off for 5), a 1 in 2 roll and a facing property.
            net.minecraft.core.Direction f = state.m_61143_(HorizontalDirectionalBlock.f_54117_);
            net.minecraft.core.Direction l = f.m_122428_();
            // The dust sits 0.72 out from the centre along the facing and 0.25 along the side
            // direction taken from the facing, 0.78 up, with a small random spread.
            level.m_7106_(new DustParticleOptions(new Vector3f(1.0f, 0.15f, 0.08f), 1.1f),
                    pos.m_123341_() + 0.5 + f.m_122429_() * 0.72 + l.m_122429_() * 0.25 + (rng.m_188500_() - 0.5) * 0.3,
                    pos.m_123342_() + 0.78 + (rng.m_188500_() - 0.5) * 0.25,
                    pos.m_123343_() + 0.5 + f.m_122431_() * 0.72 + l.m_122431_() * 0.25 + (rng.m_188500_() - 0.5) * 0.3,
                    0.0, 0.01, 0.0);
        }

        float rad = be.getRadiation();
        // The chance grows with radiation: at 20 it is 20/100 + 0.1 = 0.3 per pass, and from 90 up
        // it always fires; at 8 or below nothing shows.
        if (rad > 8.0f && rng.m_188501_() < rad / 100.0f + 0.1f) {
            level.m_7106_(RADIATION_DUST, pos.m_123341_() + rng.m_188500_(),
                    pos.m_123342_() + 1.0 + rng.m_188500_() * 0.5, pos.m_123343_() + rng.m_188500_(), 0.0, 0.03, 0.0);
        }
        // Above 400 degrees there is a 1 in 3 particle, and above 900 an extra 1 in 4 particle of
        // another type, so the hottest reactors show both.
        if (be.getTemperature() > 400.0f && rng.m_188503_(3) == 0) {
            level.m_7106_(ParticleTypes.f_123777_, pos.m_123341_() + rng.m_188500_(),
                    pos.m_123342_() + 1.0, pos.m_123343_() + rng.m_188500_(), 0.0, 0.03, 0.0);
        }
        if (be.getTemperature() > 900.0f && rng.m_188503_(4) == 0) {
            level.m_7106_(ParticleTypes.f_123756_, pos.m_123341_() + rng.m_188500_(),
                    pos.m_123342_() + 1.0, pos.m_123343_() + rng.m_188500_(), 0.0, 0.0, 0.0);
        }
    }
}

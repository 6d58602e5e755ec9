/*
 * Runs a one-shot cleanup on the server when used. The user's dose is zeroed, a fixed set of
 * effects is removed and a new timed effect is applied. Contamination blocks in a box around the
 * player become air, and fallout cells within FALLOUT_RADIUS are cleared. Particles and sounds
 * play, and the two counts are reported on the action bar. The stack then takes one damage unless
 * the player has instant-build abilities, and the item cooldown is set, which the early check uses
 * to refuse reuse.
 */
package com.example.goingnuclear.item;

import com.example.goingnuclear.radiation.RadiationAttachments;
import com.example.goingnuclear.registry.ModBlocks;
import com.example.goingnuclear.world.Fallout;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/** One use purges nearby contamination and fallout and clears the user's dose and harmful effects,
 *  then the item goes on a long cooldown. */
public class PurificationCoreItem extends Item {
    /**
     * 1200 ticks, one minute at 20 ticks per second.
     */
    public static final int COOLDOWN_TICKS = 20 * 60;
    public static final int RADIUS = 24;
    public static final int FALLOUT_RADIUS = 400; // blocks around the player

    public PurificationCoreItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Checked before any work, so a use during the cooldown changes nothing and reports
        // failure.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        if (level instanceof ServerLevel sl) {
            // Your body is clean immediately
            RadiationAttachments.set(player, RadiationAttachments.DOSE_MSV, 0f);
            for (MobEffect fx : List.of(MobEffects.f_19613_, MobEffects.f_19614_, MobEffects.f_19615_,
                    MobEffects.f_19604_, MobEffects.f_19612_, MobEffects.f_19599_, MobEffects.f_19597_)) {
                player.m_21195_(fx);
            }
            // Added after the removal loop, and its effect is not in that list, so it survives:
            // 200 ticks at amplifier 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 1));

            // Local contamination purge
            BlockPos origin = player.m_20183_();
            int cleaned = 0;
            // The box reaches RADIUS horizontally and 8 vertically each way, inclusive: 49 by 17
            // by 49, or 40,817 positions checked per use.
            for (BlockPos p : BlockPos.m_121940_(origin.m_7918_(-RADIUS, -8, -RADIUS), origin.m_7918_(RADIUS, 8, RADIUS))) {
                if (sl.m_8055_(p).m_60713_(ModBlocks.CONTAMINATION.get())) {
                    // Flag 3 updates neighbors and sends the change to clients.
                    sl.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
                    cleaned++;
                    // The count rises before this test, so only the first 59 cleaned blocks get
                    // particles, while every cleaned block is counted.
                    if (cleaned < 60) { // cap the particle storm
                        sl.m_8767_(ParticleTypes.f_123748_, p.m_123341_() + 0.5, p.m_123342_() + 0.3,
                                p.m_123343_() + 0.5, 2, 0.2, 0.1, 0.2, 0.0);
                    }
                }
            }

            // Structure fallout around the player
            int cells = Fallout.get(sl)
                    .clearAround(player.m_20185_(), player.m_20189_(), FALLOUT_RADIUS);

            // Cleansing ring + chime
            for (int i = 0; i < 72; i++) {
                // 72 steps of pi/36, five degrees each, make one full circle of radius 1.5 around
                // the player.
                double a = i * Math.PI / 36.0;
                // With a count of 0 the three offsets act as a direction, so each particle moves
                // outward along its angle at speed 1.0.
                sl.m_8767_(ParticleTypes.f_123810_,
                        player.m_20185_() + Math.cos(a) * 1.5, player.m_20186_() + 0.2, player.m_20189_() + Math.sin(a) * 1.5,
                        0, Math.cos(a) * 0.5, 0.02, Math.sin(a) * 0.5, 1.0);
            }
            sl.m_8767_(ParticleTypes.f_123767_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    40, 0.4, 0.8, 0.4, 0.4);
            // A null player argument makes the sound play for every nearby player, the user
            // included.
            sl.m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.2f, 1.4f);
            sl.m_5594_(null, player.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 0.6f, 1.6f);

            if (player instanceof ServerPlayer sp) {
                sp.m_5661_(Component.m_237110_("item.goingnuclear.purification_core.used", cleaned, cells)
                        .m_130940_(ChatFormatting.AQUA), true);
            }
            if (!player.m_150110_().f_35937_) {
                // The callback broadcasts the break for the hand that was used.
                stack.m_41622_(1, player, u -> u.m_21190_(hand));
            }
        }
        // Set outside the server block so the client also records the cooldown and its own check
        // refuses repeat uses.
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level ctx, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.goingnuclear.purification_core.tip1").m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("item.goingnuclear.purification_core.tip2").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public boolean m_5812_(ItemStack stack) { return true; }
}

/*
 * Shows the player's accumulated dose, read from the player's radiation attachment, in mSv or Sv.
 * On the server, while the stack is in the selected hotbar slot or the off hand, a colored reading
 * goes to the action bar every tenth game tick. Using the item posts the reading and a severity
 * stage line to chat and may grant an award. colorFor and stage share the 100, 1000 and 4000 mSv
 * thresholds, so color and stage text agree.
 */
package com.example.goingnuclear.item;

import com.example.goingnuclear.radiation.RadiationAttachments;
import com.example.goingnuclear.reactor.Radiation;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Personal dose reading, one-stack form: shows the accumulated dose while held, colored by severity. */
public class DosimeterItem extends Item {
    /**
     * Caps the stack size at one whatever properties are passed in.
     */
    public DosimeterItem(Properties p) { super(p.m_41487_(1)); }

    public static ChatFormatting colorFor(float doseMsv) {
        // Thresholds are inclusive and tested from the top: 4000 gives DARK_RED, 2500 gives RED,
        // 100 gives GOLD and 99.9 gives GREEN.
        return doseMsv >= 4000f ? ChatFormatting.DARK_RED
                : doseMsv >= 1000f ? ChatFormatting.RED
                : doseMsv >= 100f ? ChatFormatting.GOLD : ChatFormatting.GREEN;
    }

    public static String format(float doseMsv) {
        // Switches to sieverts at 1000 mSv: 1500 formats as 1.50 Sv and 850 as 850.0 mSv.
        return doseMsv >= 1000f ? String.format("%.2f Sv", doseMsv / 1000f) : String.format("%.1f mSv", doseMsv);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (level.f_46443_ || !(entity instanceof ServerPlayer player)) return;
        // The selected flag covers only the main-hand hotbar slot, so the off-hand stack is
        // matched by identity to show readings there too.
        if (!(selected || player.m_21206_() == stack)) return;
        if (level.m_46467_() % 10 != 0) return; // ~2 readings a second
        float dose = RadiationAttachments.get(player, RadiationAttachments.DOSE_MSV);
        player.m_5661_(Component.m_237110_("item.goingnuclear.dosimeter.reading", format(dose))
                .m_130940_(colorFor(dose)), true);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            float dose = RadiationAttachments.get(sp, RadiationAttachments.DOSE_MSV);
            // Unlike the tick reading, these messages go to chat rather than the action bar.
            sp.m_5661_(Component.m_237110_("item.goingnuclear.dosimeter.reading", format(dose))
                    .m_130940_(colorFor(dose)), false);
            // The key suffix comes from stage, so 1500 mSv selects the stage.2 text.
            sp.m_5661_(Component.m_237115_("item.goingnuclear.dosimeter.stage." + stage(dose))
                    .m_130940_(ChatFormatting.GRAY), false);
            // Needs more than 1 mSv, so a player with almost no dose earns nothing by checking.
            if (dose > 1f) Radiation.award(sp, "dosimeter");
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    private static int stage(float dose) {
        return dose >= 4000f ? 3 : dose >= 1000f ? 2 : dose >= 100f ? 1 : 0;
    }
}

/*
 * Reads the player's ambient dose rate in µSv per second and, on the server while the counter is
 * in the selected slot or the off hand, shows it on the action bar every tenth game tick, colored
 * by level. Any rate above 1 µSv/s also grants an award.
 */
package com.example.goingnuclear.item;

import com.example.goingnuclear.radiation.RadiationAttachments;
import com.example.goingnuclear.reactor.Radiation;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Handheld detector: reports the ambient dose rate around the player holding it. */
public class GeigerCounterItem extends Item {
    public GeigerCounterItem(Properties p) { super(p.m_41487_(1)); }

    public static String format(float usvPerSecond) {
        // From 1000 µSv/s the value is shown in mSv/s, so 2500 becomes 2.50 mSv/s.
        return usvPerSecond >= 1000f ? String.format("%.2f mSv/s", usvPerSecond / 1000f)
                : String.format("%.2f µSv/s", usvPerSecond);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (level.f_46443_ || !(entity instanceof ServerPlayer player)) return;
        if (!(selected || player.m_21206_() == stack)) return;
        if (level.m_46467_() % 10 != 0) return;
        float rate = RadiationAttachments.get(player, RadiationAttachments.AMBIENT_USV);
        // These bounds are strict: exactly 500 is still GOLD and exactly 20 is still GREEN.
        ChatFormatting color = rate > 500f ? ChatFormatting.RED
                : rate > 20f ? ChatFormatting.GOLD : ChatFormatting.GREEN;
        player.m_5661_(Component.m_237110_("item.goingnuclear.geiger_counter.reading", format(rate))
                .m_130940_(color), true);
        if (rate > 1f) Radiation.award(player, "geiger");
    }
}

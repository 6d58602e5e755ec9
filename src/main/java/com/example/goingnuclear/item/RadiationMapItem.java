/*
 * Using the item on the server sends the player a fallout map payload built from that player. The
 * client sends nothing itself. The result is success on both sides and the held stack is returned
 * unchanged.
 */
package com.example.goingnuclear.item;

import com.example.goingnuclear.net.FalloutMapPayload;
import com.example.goingnuclear.net.ModNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Right-click to open the radiation map: the server sends the fallout map data to the player. */
public class RadiationMapItem extends Item {
    public RadiationMapItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            ModNetwork.toPlayer(sp, FalloutMapPayload.of(sp));
        }
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }
}

// Stand-in for Forge's NetworkHooks: opening a menu with extra data. The server menu is made by the
// provider under a new container id and becomes the player's open menu; the extra data is written to
// a real buffer (at most 32600 bytes) and handed with the menu to ServerPlayer.screenOpener, through
// which the client stand-in builds its menu (MenuType.create(id, inventory, extraData)) and screen.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class NetworkHooks {
    private NetworkHooks() {}

    public static void openScreen(ServerPlayer player, MenuProvider provider) { openScreen(player, provider, buf -> {}); }

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) { openScreen(player, provider, buf -> buf.m_130064_(pos)); }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().f_46443_) return;
        if (player.f_36096_ != player.f_36095_) player.m_6915_();
        int id = player.nextContainerCounter();
        FriendlyByteBuf extra = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extra);
        byte[] bytes = extra.toBytes();
        if (bytes.length > 32600) throw new IllegalArgumentException("Invalid PacketBuffer for openGui, found " + bytes.length + " bytes");
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        player.f_36096_ = menu;
        player.m_143399_(menu);
        ServerPlayer.screenOpener.open(player, menu, provider.m_5446_(), new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes)));
    }
}

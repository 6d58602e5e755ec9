// Stand-in for the host's client-side connection handler: joins the local client to its server player through the
// stand-in hooks (ClientLink for the mod's channel, ServerPlayer.screenOpener for menus opened with their extra-data
// bytes, ServerPlayer.clientSync for slot and data syncing) and applies what arrives to the client's copies.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.ClientLink;

public class ClientPacketListener implements ContainerSynchronizer {
    private final Minecraft mc;
    private final ServerPlayer server;
    /** changes for a menu the client has not opened yet (sent before its open-screen), by container id */
    private final List<Consumer<AbstractContainerMenu>> pending = new ArrayList<>();
    private int pendingId = -1;

    private ClientPacketListener(Minecraft mc, ServerPlayer server) { this.mc = mc; this.server = server; }

    /** stand-in: connects the client to the server player and sends it the inventory once */
    public static ClientPacketListener connect(Minecraft mc, ServerPlayer server) {
        ClientPacketListener l = new ClientPacketListener(mc, server);
        ClientLink.set(() -> server);
        ServerPlayer.screenOpener = (p, menu, title, extra) -> { if (p == server) l.openScreen(menu.m_6772_(), menu.f_38840_, title, extra); };
        ServerPlayer.clientSync = p -> p == server ? l : null;
        server.m_143399_(server.f_36095_);
        if (server.f_36096_ != server.f_36095_) server.m_143399_(server.f_36096_);
        return l;
    }

    /** stand-in: drops the hooks */
    public void disconnect() {
        if (ClientLink.isClient(server)) ClientLink.set(null);
        ServerPlayer.screenOpener = (p, m, t, b) -> {};
        ServerPlayer.clientSync = p -> null;
    }

    public ServerPlayer serverPlayer() { return server; }

    /** the open-screen packet: the client menu is made by the menu type's factory from the extra data, then the registered screen opens */
    public void openScreen(MenuType<?> type, int containerId, Component title, FriendlyByteBuf extra) {
        LocalPlayer p = mc.f_91074_;
        if (p == null || type == null) return;
        FriendlyByteBuf buf = extra == null ? null : new FriendlyByteBuf(extra.unwrap().copy());
        AbstractContainerMenu menu = buf == null ? type.m_39985_(containerId, p.m_150109_()) : type.create(containerId, p.m_150109_(), buf);
        if (!MenuScreens.openScreen(type, menu, mc, title)) {
            org.slf4j.LoggerFactory.getLogger(ClientPacketListener.class).warn("No screen registered for menu type {}", type);
            p.f_36096_ = menu;
        }
        if (pendingId == containerId) for (Consumer<AbstractContainerMenu> c : pending) c.accept(menu);
        pending.clear();
        pendingId = -1;
    }

    private void apply(AbstractContainerMenu serverMenu, Consumer<AbstractContainerMenu> change) {
        LocalPlayer p = mc.f_91074_;
        if (p == null) return;
        int id = serverMenu.f_38840_;
        AbstractContainerMenu mine = id == 0 ? p.f_36095_ : p.f_36096_.f_38840_ == id ? p.f_36096_ : null;
        if (mine != null) { change.accept(mine); return; }
        if (pendingId != id) { pending.clear(); pendingId = id; }
        pending.add(change);
    }

    @Override public void sendInitialData(AbstractContainerMenu m, NonNullList<ItemStack> items, ItemStack carried, int[] data) {
        int state = m.m_182424_();
        apply(m, c -> { c.m_182410_(state, items, carried); for (int i = 0; i < data.length; i++) c.m_7511_(i, data[i]); });
    }
    @Override public void sendSlotChange(AbstractContainerMenu m, int slot, ItemStack stack) {
        int state = m.m_182424_();
        apply(m, c -> c.m_182406_(slot, state, stack));
    }
    @Override public void sendCarriedChange(AbstractContainerMenu m, ItemStack stack) { apply(m, c -> c.m_142503_(stack)); }
    @Override public void sendDataChange(AbstractContainerMenu m, int id, int value) { apply(m, c -> c.m_7511_(id, value)); }
}

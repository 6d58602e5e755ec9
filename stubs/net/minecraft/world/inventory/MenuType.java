// Stand-in for Minecraft's MenuType: makes the client-side menu of a kind (Forge: also from the extra-data buffer).
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        /** create */
        T m_39994_(int id, Inventory inventory);
    }

    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) { this.constructor = constructor; }

    /** create(id, inventory) */
    public T m_39985_(int id, Inventory inventory) { return constructor.m_39994_(id, inventory); }

    /** Forge: create(id, inventory, extraData): uses the extra-data factory when the type was made by IForgeMenuType. */
    public T create(int id, Inventory inventory, FriendlyByteBuf extraData) {
        if (constructor instanceof net.minecraftforge.network.IContainerFactory<T> f) return f.create(id, inventory, extraData);
        return constructor.m_39994_(id, inventory);
    }
    /** Stand-in: the factory this type was made with. */
    public MenuSupplier<T> supplier() { return constructor; }

    @Override public String toString() {
        var id = net.minecraft.core.registries.BuiltInRegistries.f_256818_.idOf(this);
        return "MenuType[" + (id == null ? "unregistered" : id) + "]";
    }
}

// Stand-in for Forge's BuildCreativeModeTabContentsEvent: mod-bus event per creative tab where
// mods append items to that tab (entries are collected in order).
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final CreativeModeTab tab;
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemStack> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, ResourceKey<CreativeModeTab> tabKey) {
        this.tab = tab;
        this.tabKey = tabKey;
    }

    public CreativeModeTab getTab() { return tab; }
    public ResourceKey<CreativeModeTab> getTabKey() { return tabKey; }

    /** accept(ItemLike) */
    public void m_246326_(ItemLike item) { entries.add(new ItemStack(item)); }
    /** accept(ItemStack) */
    public void m_246342_(ItemStack stack) { entries.add(stack); }

    /** Stand-in: what listeners added, in order. */
    public List<ItemStack> getEntries() { return entries; }
}

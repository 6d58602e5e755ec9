// Stand-in for Minecraft's CreativeModeTab: a titled tab with an icon whose items come from a display generator.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    public enum TabVisibility { PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY }

    /** Stand-in for the display parameters (only the permission flag is kept). */
    public record ItemDisplayParameters(boolean hasPermissions) {}

    public interface Output {
        /** accept(stack, visibility) */
        void m_246267_(ItemStack stack, TabVisibility visibility);
        /** accept(stack) */
        default void m_246342_(ItemStack stack) { m_246267_(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }
        /** accept(item, visibility) */
        default void m_246356_(ItemLike item, TabVisibility visibility) { m_246267_(new ItemStack(item), visibility); }
        /** accept(item) */
        default void m_246326_(ItemLike item) { m_246267_(new ItemStack(item), TabVisibility.PARENT_AND_SEARCH_TABS); }
        /** acceptAll(stacks) */
        default void m_246601_(Collection<ItemStack> stacks) { for (ItemStack s : stacks) m_246342_(s); }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        /** accept */
        void m_257865_(ItemDisplayParameters params, Output output);
    }

    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final ResourceLocation backgroundLocation;
    private ItemStack icon;
    private List<ItemStack> displayItems = new ArrayList<>();
    private List<ItemStack> searchItems = new ArrayList<>();
    private boolean built;

    protected CreativeModeTab(Builder b) {
        this.displayName = b.displayName;
        this.iconGenerator = b.iconGenerator;
        this.displayItemsGenerator = b.displayItemsGenerator;
        this.backgroundLocation = b.backgroundLocation;
    }

    /** builder */
    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private Component displayName = Component.m_237119_();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator displayItemsGenerator = (p, o) -> {};
        private ResourceLocation backgroundLocation;

        /** title */
        public Builder m_257941_(Component c) { displayName = c; return this; }
        /** icon */
        public Builder m_257737_(Supplier<ItemStack> s) { iconGenerator = s; return this; }
        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator g) { displayItemsGenerator = g; return this; }
        /** Forge: withBackgroundLocation */
        public Builder withBackgroundLocation(ResourceLocation rl) { backgroundLocation = rl; return this; }
        /** build */
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }

    /** getDisplayName */
    public Component m_40786_() { return displayName; }
    /** getIconItem */
    public ItemStack m_40787_() { if (icon == null) icon = iconGenerator.get(); return icon; }
    /** Forge: getBackgroundLocation */
    public ResourceLocation getBackgroundLocation() {
        return backgroundLocation != null ? backgroundLocation : new ResourceLocation("minecraft", "textures/gui/container/creative_inventory/tab_items.png");
    }
    /** getDisplayItems (built on first use) */
    public Collection<ItemStack> m_261235_() { if (!built) m_269498_(new ItemDisplayParameters(false)); return Collections.unmodifiableList(displayItems); }
    /** getSearchTabDisplayItems */
    public Collection<ItemStack> m_261260_() { if (!built) m_269498_(new ItemDisplayParameters(false)); return Collections.unmodifiableList(searchItems); }
    /** contains(stack) */
    public boolean m_257456_(ItemStack stack) { for (ItemStack s : m_261260_()) if (ItemStack.m_150942_(s, stack)) return true; return false; }
    /** hasAnyItems */
    public boolean m_257962_() { return !m_261235_().isEmpty(); }

    /** Stand-in: builds the tab's items: the generator's output, then what 'extra' adds; when extra is null,
     *  the items the loader collected for this tab from BuildCreativeModeTabContentsEvent. */
    public void buildContents(ItemDisplayParameters params, java.util.function.Consumer<Output> extra) {
        built = true;
        if (extra == null) {
            var id = net.minecraft.core.registries.BuiltInRegistries.CREATIVE_MODE_TAB.idOf(this);
            var loader = net.minecraftforge.fml.ModLoader.get();
            if (id != null && loader != null) {
                List<ItemStack> more = loader.tabExtras(net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_279569_, id));
                extra = o -> more.forEach(st -> o.m_246342_(st.m_41777_()));
            }
        }
        List<ItemStack> parent = new ArrayList<>(), search = new ArrayList<>();
        // Accepts duplicates and any count; Minecraft throws when a stack is added twice or its
        // count is not one.
        Output out = (stack, vis) -> {
            if (vis != TabVisibility.SEARCH_TAB_ONLY) parent.add(stack);
            if (vis != TabVisibility.PARENT_TAB_ONLY && !stack.m_41619_()) search.add(stack);
        };
        displayItemsGenerator.m_257865_(params, out);
        if (extra != null) extra.accept(out);
        displayItems = parent;
        searchItems = search;
    }
    /** buildContents(params) */
    public void m_269498_(ItemDisplayParameters params) { buildContents(params, null); }

    @Override public String toString() { return "CreativeModeTab[" + displayName.getString() + "]"; }
}

// Stand-in for Minecraft's CreativeModeTabs: keys of the vanilla tabs; the tabs are registered under minecraft: ids.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only five vanilla tabs exist here, registered when this class loads; Minecraft has more and
 * registers them during registry bootstrap.
 */
public final class CreativeModeTabs {
    private CreativeModeTabs() {}
    private static final List<ResourceKey<CreativeModeTab>> VANILLA = new ArrayList<>();

    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = tab("building_blocks", "itemGroup.buildingBlocks");
    public static final ResourceKey<CreativeModeTab> FUNCTIONAL_BLOCKS = tab("functional_blocks", "itemGroup.functional");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = tab("tools_and_utilities", "itemGroup.tools");
    public static final ResourceKey<CreativeModeTab> COMBAT = tab("combat", "itemGroup.combat");
    /** INGREDIENTS */
    public static final ResourceKey<CreativeModeTab> f_256968_ = tab("ingredients", "itemGroup.ingredients");

    private static ResourceKey<CreativeModeTab> tab(String name, String title) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        BuiltInRegistries.CREATIVE_MODE_TAB.add(id, CreativeModeTab.builder().m_257941_(Component.m_237115_(title)).m_257652_());
        ResourceKey<CreativeModeTab> key = ResourceKey.m_135785_(Registries.f_279569_, id);
        VANILLA.add(key);
        return key;
    }

    /** Stand-in: the vanilla tab keys, in order (touching this class registers the vanilla tabs). */
    public static List<ResourceKey<CreativeModeTab>> vanillaTabs() { return List.copyOf(VANILLA); }
}

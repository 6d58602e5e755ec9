// Stand-in for Ponder's PonderUI: the Ponder screen for an item, listing the scenes registered for it.
package net.createmod.ponder.foundation.ui;

import java.util.List;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class PonderUI extends Screen {
    private final ItemStack stack;
    private final List<String> scenes;

    protected PonderUI(ItemStack stack) {
        super(Component.m_237113_("Ponder"));
        this.stack = stack;
        ResourceLocation id = BuiltInRegistries.f_257033_.idOf(stack.m_41720_());
        this.scenes = id == null ? List.of() : PonderIndex.scenes().getOrDefault(id, List.of());
    }

    public static PonderUI of(ItemStack item) { return new PonderUI(item); }

    public ItemStack getStack() { return stack; }
    public List<String> getScenes() { return scenes; }

    /** render: the item's name and its scene names */
    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // This only draws the item's name and its scene names as text, where Ponder's screen plays
        // each scene as an animated 3D scene.
        m_280273_(g);
        g.m_280430_(f_96547_, stack.m_41786_(), 20, 20, 0xFFFFFFFF);
        int y = 40;
        for (String s : scenes) { g.m_280488_(f_96547_, s, 30, y, 0xFFCCCCCC); y += 12; }
        if (scenes.isEmpty()) g.m_280488_(f_96547_, "(no scenes)", 30, y, 0xFF888888);
        super.m_88315_(g, mouseX, mouseY, pt);
    }
}

// Stand-in for Forge's HUD: the object overlays are drawn for.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;

public class ForgeGui {
    private final Minecraft minecraft;

    public ForgeGui(Minecraft mc) { this.minecraft = mc; }

    public Minecraft getMinecraft() { return minecraft; }
    public Font getFont() { return minecraft.f_91062_; }
}

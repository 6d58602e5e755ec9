// Stand-in for the host's screenshot writer: saves the render target's frame under <gameDir>/screenshots.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.File;
import java.util.function.Consumer;
import javax.imageio.ImageIO;
import net.minecraft.network.chat.Component;

public class Screenshot {
    /** grab: writes <gameDir>/screenshots/<name> (a fresh frame when it is the client's main target) */
    public static void m_92295_(File gameDir, String name, RenderTarget target, Consumer<Component> callback) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null && mc.m_91385_() == target) mc.renderFrame(0);
        File dir = new File(gameDir, "screenshots");
        dir.mkdirs();
        File out = new File(dir, name == null ? "screenshot.png" : name);
        try {
            ImageIO.write(target.image(), "png", out);
            callback.accept(Component.m_237110_("screenshot.success", out.getName()));
        } catch (Exception e) {
            callback.accept(Component.m_237110_("screenshot.failure", String.valueOf(e.getMessage())));
        }
    }
}

// Stand-in for the host's 2D GUI painter: draws fills, gradients, text and flat blit placeholders into a java.awt image, honouring the pose.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;

public class GuiGraphics {
    private static final Map<ResourceLocation, Optional<BufferedImage>> TEXTURES = new HashMap<>();
    private final BufferedImage image;
    private final Graphics2D g2;
    private final double scale;
    private final int guiWidth, guiHeight;
    private final PoseStack pose = new PoseStack();
    private final Deque<Shape> scissors = new ArrayDeque<>();
    /** stand-in: every piece of text drawn, in order (tests and the console read it) */
    public final List<String> texts = new ArrayList<>();

    /** stand-in: paints into the image; GUI coordinates are image pixels divided by guiScale */
    public GuiGraphics(BufferedImage image, double guiScale) {
        this.image = image;
        this.scale = guiScale;
        this.g2 = image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g2.setComposite(AlphaComposite.SrcOver);
        guiWidth = (int) Math.ceil(image.getWidth() / guiScale);
        guiHeight = (int) Math.ceil(image.getHeight() / guiScale);
    }

    public BufferedImage image() { return image; }

    /** pose */
    public PoseStack m_280168_() { return pose; }
    /** guiWidth */
    public int m_280182_() { return guiWidth; }
    /** guiHeight */
    public int m_280206_() { return guiHeight; }
    /** flush */
    public void m_280262_() {}

    private void apply() {
        Matrix4f m = pose.m_85850_().m_252922_();
        AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
        // Only the x/y part of the pose matrix is used. A z offset, such as the tooltip's 400,
        // therefore has no depth effect, and later draws simply cover earlier ones, unlike the
        // game's depth-tested GUI.
        t.concatenate(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        g2.setTransform(t);
        g2.setClip(scissors.isEmpty() ? null : scissors.peek());
    }

    private static Color color(int argb) { return new Color(argb, true); }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        if (x1 > x2) { int t = x1; x1 = x2; x2 = t; }
        if (y1 > y2) { int t = y1; y1 = y2; y2 = t; }
        if ((color >>> 24) == 0 || x1 == x2 || y1 == y2) return;
        apply();
        g2.setColor(color(color));
        g2.fill(new Rectangle2D.Float(x1, y1, x2 - x1, y2 - y1));
    }
    /** fill with a z level */
    public void m_280046_(int x1, int y1, int x2, int y2, int z, int color) { m_280509_(x1, y1, x2, y2, color); }
    /** fillGradient: top colour to bottom colour */
    public void m_280024_(int x1, int y1, int x2, int y2, int top, int bottom) {
        if (x1 >= x2 || y1 >= y2) return;
        apply();
        g2.setPaint(new GradientPaint(0, y1, color(top), 0, y2, color(bottom)));
        g2.fill(new Rectangle2D.Float(x1, y1, x2 - x1, y2 - y1));
    }
    /** hLine */
    public void m_280656_(int x1, int x2, int y, int color) { m_280509_(Math.min(x1, x2), y, Math.max(x1, x2) + 1, y + 1, color); }
    /** vLine */
    public void m_280315_(int x, int y1, int y2, int color) { m_280509_(x, Math.min(y1, y2) + 1, x + 1, Math.max(y1, y2), color); }
    /** renderOutline */
    public void m_280637_(int x, int y, int w, int h, int color) {
        m_280509_(x, y, x + w, y + 1, color); m_280509_(x, y + h - 1, x + w, y + h, color);
        m_280509_(x, y + 1, x + 1, y + h - 1, color); m_280509_(x + w - 1, y + 1, x + w, y + h - 1, color);
    }
    /** enableScissor */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        apply();
        // The scissor rectangle is passed through the current pose and scale here, whereas the
        // game's scissor uses only the GUI scale and ignores the pose.
        Shape s = g2.getTransform().createTransformedShape(new Rectangle2D.Float(x1, y1, x2 - x1, y2 - y1));
        if (!scissors.isEmpty()) { java.awt.geom.Area a = new java.awt.geom.Area(scissors.peek()); a.intersect(new java.awt.geom.Area(s)); s = a; }
        scissors.push(s);
    }
    /** disableScissor */
    public void m_280618_() { if (!scissors.isEmpty()) scissors.pop(); }

    // ---- text ----
    private int text(Font font, String s, float x, float y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        texts.add(s);
        apply();
        g2.setFont(font.awt());
        if (shadow) {
            int sh = (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2);
            g2.setColor(color(sh));
            g2.drawString(s, x + 1, y + 1 + font.ascent());
        }
        g2.setColor(color(color));
        g2.drawString(s, x, y + font.ascent());
        return (int) x + font.m_92895_(s) + (shadow ? 1 : 0);
    }
    /** drawString (String) */
    public int m_280056_(Font font, String s, int x, int y, int color, boolean shadow) { return s == null ? 0 : text(font, s, x, y, color, shadow); }
    /** drawString (String, shadow) */
    public int m_280488_(Font font, String s, int x, int y, int color) { return m_280056_(font, s, x, y, color, true); }
    /** drawString (Component): each styled run in its own colour when it has one */
    public int m_280614_(Font font, Component c, int x, int y, int color, boolean shadow) {
        int[] cx = {x};
        texts.add(c.m_6111_());
        int before = texts.size();
        c.visitStyled(Style.f_131099_, (run, st) -> cx[0] = text(font, run, cx[0], y, styled(color, st), shadow) - (shadow ? 1 : 0));
        while (texts.size() > before) texts.remove(texts.size() - 1);
        return cx[0] + (shadow ? 1 : 0);
    }
    private static int styled(int color, Style st) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        return st.colorRgb() == null ? color : (color & 0xFF000000) | (st.colorRgb() & 0xFFFFFF);
    }
    /** drawString (Component, shadow) */
    public int m_280430_(Font font, Component c, int x, int y, int color) { return m_280614_(font, c, x, y, color, true); }
    /** drawString (FormattedCharSequence) */
    public int m_280649_(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) { return text(font, s.text(), x, y, styled(color, s.style()), shadow); }
    /** drawString (FormattedCharSequence, shadow) */
    public int m_280648_(Font font, FormattedCharSequence s, int x, int y, int color) { return m_280649_(font, s, x, y, color, true); }
    /** drawCenteredString (String) */
    public void m_280137_(Font font, String s, int cx, int y, int color) { text(font, s, cx - font.m_92895_(s) / 2, y, color, true); }
    /** drawCenteredString (Component) */
    public void m_280653_(Font font, Component c, int cx, int y, int color) { m_280614_(font, c, cx - font.m_92852_(c) / 2, y, color, true); }
    /** drawCenteredString (FormattedCharSequence) */
    public void m_280364_(Font font, FormattedCharSequence s, int cx, int y, int color) { m_280649_(font, s, cx - font.m_92724_(s) / 2, y, color, true); }
    /** drawWordWrap */
    public void m_280554_(Font font, Component c, int x, int y, int width, int color) {
        // Lines are drawn as plain text in the given colour, so a component's per-run colours are
        // lost, whereas the game wraps into styled sequences and keeps them.
        for (String line : font.wrap(c.m_6111_(), width)) { text(font, line, x, y, color, false); y += font.f_92710_; }
    }

    // ---- textures: the real image when the texture is on the classpath, else a flat placeholder ----
    private static BufferedImage texture(ResourceLocation id) {
        return TEXTURES.computeIfAbsent(id, k -> {
            String p = "assets/" + k.m_135827_() + "/" + (k.m_135815_().endsWith(".png") ? k.m_135815_() : "textures/" + k.m_135815_() + ".png");
            try (InputStream in = GuiGraphics.class.getClassLoader().getResourceAsStream(p)) {
                return in == null ? Optional.empty() : Optional.ofNullable(ImageIO.read(in));
            } catch (Exception e) { return Optional.empty(); }
        }).orElse(null);
    }

    private void blitRegion(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uw, int vh, int texW, int texH) {
        if (w <= 0 || h <= 0) return;
        apply();
        BufferedImage img = texture(tex);
        if (img != null) {
            double sx = img.getWidth() / (double) texW, sy = img.getHeight() / (double) texH;
            g2.drawImage(img, x, y, x + w, y + h, (int) Math.round(u * sx), (int) Math.round(v * sy),
                    (int) Math.round((u + uw) * sx), (int) Math.round((v + vh) * sy), null);
            return;
        }
        // When the texture is not on the classpath, a flat box is drawn instead. Its colour comes
        // from the id and u,v hash, and it gets a darker outline, where the game would draw its
        // missing-texture pattern.
        int hsh = (tex.toString() + "@" + (int) u + "," + (int) v).hashCode();
        int c = 0xFF000000 | (((hsh >> 16) & 0x3F) + 0x50) << 16 | (((hsh >> 8) & 0x3F) + 0x50) << 8 | ((hsh & 0x3F) + 0x50);
        g2.setColor(color(c));
        g2.fill(new Rectangle2D.Float(x, y, w, h));
        g2.setColor(color(0xFF000000 | ((c & 0xFEFEFE) >> 1)));
        g2.draw(new Rectangle2D.Float(x, y, w - 1, h - 1));
    }
    /** blit (u, v as floats, texture size) */
    public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        blitRegion(tex, x, y, w, h, u, v, w, h, texW, texH);
    }
    /** blit (256x256 sheet) */
    public void m_280218_(ResourceLocation tex, int x, int y, int u, int v, int w, int h) {
        blitRegion(tex, x, y, w, h, u, v, w, h, 256, 256);
    }
    /** blit (scaled region) */
    public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uw, int vh, int texW, int texH) {
        blitRegion(tex, x, y, w, h, u, v, uw, vh, texW, texH);
    }

    // ---- items: a flat swatch per item with its initial and count ----
    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack == null || stack.m_41619_()) return;
        String id = String.valueOf(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
        int h = id.hashCode();
        // Items are shown as a coloured square from the id's hash plus the first letter of the
        // path, not the item model the game renders.
        m_280509_(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | (h & 0x7F7F7F) + 0x303030);
        String path = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;
        Font f = Minecraft.m_91087_() != null ? Minecraft.m_91087_().f_91062_ : new Font();
        if (!path.isEmpty()) text(f, path.substring(0, 1).toUpperCase(), x + 5, y + 4, 0xFFFFFFFF, true);
    }
    /** renderItemDecorations */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        // Only the count is drawn, whereas the game's version also draws the durability bar and
        // the cooldown overlay.
        if (stack == null || stack.m_41619_() || stack.m_41613_() == 1) return;
        String n = String.valueOf(stack.m_41613_());
        text(font, n, x + 17 - font.m_92895_(n), y + 9, 0xFFFFFFFF, true);
    }

    // ---- tooltips ----
    /** renderTooltip (one line) */
    public void m_280557_(Font font, Component c, int x, int y) { tooltip(font, List.of(c), x, y); }
    /** renderComponentTooltip */
    public void m_280666_(Font font, List<Component> lines, int x, int y) { tooltip(font, lines, x, y); }
    /** renderTooltip (sequences) */
    public void m_280245_(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
        List<Component> s = new ArrayList<>();
        for (FormattedCharSequence c : lines) s.add(Component.m_237113_(c.text()).m_6270_(c.style()));
        tooltip(font, s, x, y);
    }
    /** renderTooltip (item) */
    public void m_280153_(Font font, ItemStack stack, int x, int y) { m_280666_(font, Screen.m_280152_(Minecraft.m_91087_(), stack), x, y); }

    /** stand-in: draws a tooltip box near the mouse, kept on screen */
    public void tooltip(Font font, List<Component> lines, int x, int y) {
        if (lines.isEmpty()) return;
        int w = 0;
        for (Component s : lines) w = Math.max(w, font.m_92852_(s));
        int h = lines.size() == 1 ? 8 : 10 + (lines.size() - 1) * 10;
        int tx = x + 12, ty = y - 12;
        if (tx + w + 4 > guiWidth) tx = Math.max(4, x - 16 - w);
        if (ty + h + 4 > guiHeight) ty = guiHeight - h - 4;
        ty = Math.max(4, ty);
        pose.m_85836_();
        pose.m_252880_(0, 0, 400);
        m_280509_(tx - 3, ty - 4, tx + w + 3, ty + h + 4, 0xF0100010);
        m_280509_(tx - 4, ty - 3, tx + w + 4, ty + h + 3, 0xF0100010);
        m_280024_(tx - 3, ty - 3, tx + w + 3, ty + h + 3, 0x505000FF, 0x5028007F);
        m_280509_(tx - 2, ty - 2, tx + w + 2, ty + h + 2, 0xF0100010);
        int ly = ty;
        for (int i = 0; i < lines.size(); i++) {
            m_280614_(font, lines.get(i), tx, ly, 0xFFFFFFFF, true);
            ly += i == 0 ? 12 : 10;
        }
        pose.m_85849_();
    }
}

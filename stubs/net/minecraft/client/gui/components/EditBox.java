// Stand-in for the host's text field: value, cursor, max length, filter, typing and editing keys, drawn with a blinking cursor.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32, cursor;
    private boolean bordered = true, editable = true;
    private int textColor = 0xE0E0E0, textColorUneditable = 0x707070;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int w, int h, Component message) {
        super(x, y, w, h, message);
        this.font = font;
    }

    /** setValue: kept only when the filter accepts it; cut to the max length */
    public void m_94144_(String v) {
        if (!filter.test(v)) return;
        value = v.length() > maxLength ? v.substring(0, maxLength) : v;
        cursor = value.length();
        changed();
    }
    /** getValue */
    public String m_94155_() { return value; }
    /** setMaxLength */
    public void m_94199_(int n) {
        maxLength = n;
        if (value.length() > n) { value = value.substring(0, n); cursor = Math.min(cursor, n); changed(); }
    }
    /** setFilter */
    public void m_94153_(Predicate<String> f) { filter = f; }
    /** setResponder */
    public void m_94151_(Consumer<String> r) { responder = r; }
    /** setTextColor */
    public void m_94202_(int c) { textColor = c; }
    /** setTextColorUneditable */
    public void m_94205_(int c) { textColorUneditable = c; }
    /** setBordered */
    public void m_94182_(boolean b) { bordered = b; }
    /** setEditable */
    public void m_94186_(boolean e) { editable = e; }
    /** setVisible */
    public void m_94194_(boolean v) { f_93624_ = v; }
    /** getCursorPosition */
    public int m_94207_() { return cursor; }
    /** moveCursorTo */
    public void m_94192_(int pos) { cursor = Math.max(0, Math.min(value.length(), pos)); }
    /** canConsumeInput */
    public boolean m_94204_() { return f_93624_ && m_93696_() && editable; }

    private void changed() { if (responder != null) responder.accept(value); }

    /** insertText at the cursor, respecting max length and filter */
    public void m_94164_(String text) {
        StringBuilder clean = new StringBuilder();
        // Keeps the section sign, which Minecraft's text filter drops along with control
        // characters.
        for (char c : text.toCharArray()) if (c >= ' ' && c != 127) clean.append(c);
        int room = maxLength - value.length();
        String ins = clean.length() > room ? clean.substring(0, Math.max(0, room)) : clean.toString();
        String next = value.substring(0, cursor) + ins + value.substring(cursor);
        if (!filter.test(next)) return;
        value = next;
        cursor += ins.length();
        changed();
    }

    private void delete(int dir) {
        int from = dir < 0 ? cursor - 1 : cursor, to = from + 1;
        if (from < 0 || to > value.length()) return;
        String next = value.substring(0, from) + value.substring(to);
        if (!filter.test(next)) return;
        value = next;
        cursor = from;
        changed();
    }

    @Override
    public boolean m_5534_(char c, int mods) {
        if (!m_94204_() || c < ' ' || c == 127) return false;
        m_94164_(String.valueOf(c));
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (!m_94204_()) return false;
        // Only these six keys; Minecraft's field also has selection, copy, cut, paste, select-all
        // and Ctrl word moves.
        switch (key) {
            case GLFW.GLFW_KEY_BACKSPACE -> { delete(-1); return true; }
            case GLFW.GLFW_KEY_DELETE -> { delete(1); return true; }
            case GLFW.GLFW_KEY_LEFT -> { m_94192_(cursor - 1); return true; }
            case GLFW.GLFW_KEY_RIGHT -> { m_94192_(cursor + 1); return true; }
            case GLFW.GLFW_KEY_HOME -> { m_94192_(0); return true; }
            case GLFW.GLFW_KEY_END -> { m_94192_(value.length()); return true; }
            default -> { return false; }
        }
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (!f_93624_ || !m_93680_(mx, my) || button != 0) return false;
        int rel = (int) mx - m_252754_() - (bordered ? 4 : 0);
        // Counts from the start of the text because this stub never scrolls; Minecraft adds its
        // scroll offset.
        m_94192_(font.m_92834_(value, rel).length());
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        int x = m_252754_(), y = m_252907_();
        if (bordered) {
            g.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            g.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        }
        int tx = bordered ? x + 4 : x, ty = bordered ? y + (f_93619_ - 8) / 2 : y;
        int inner = bordered ? f_93618_ - 8 : f_93618_;
        // Shows only the leading part that fits; Minecraft scrolls to keep the cursor visible.
        String shown = font.m_92834_(value, inner);
        int color = editable ? textColor : textColorUneditable;
        g.m_280056_(font, shown, tx, ty, color, true);
        Minecraft mc = Minecraft.m_91087_();
        long t = mc != null ? mc.clientTicks() : 0;
        if (m_94204_() && (t / 6) % 2 == 0 && cursor <= shown.length()) {
            int cx = tx + font.m_92895_(shown.substring(0, cursor));
            if (cursor < value.length()) g.m_280509_(cx, ty - 1, cx + 1, ty + 10, 0xFFD0D0D0);
            else g.m_280056_(font, "_", cx, ty, color, true);
        }
    }

    @Override
    protected void m_168797_(NarrationElementOutput out) {
        // Narrates only the value; Minecraft narrates the message together with the value.
        out.m_169146_(NarratedElementType.TITLE, Component.m_237113_(value));
    }
}

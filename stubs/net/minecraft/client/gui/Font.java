// Stand-in for the host's GUI font: measures and splits text with one java.awt font, which GuiGraphics draws with.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    private final java.awt.Font awt;
    private final int ascent;
    /** lineHeight */
    public final int f_92710_ = 9;

    public Font() {
        awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
        ascent = Math.round(awt.getLineMetrics("Ag", FRC).getAscent());
    }

    /** stand-in: the java.awt font text is drawn with */
    public java.awt.Font awt() { return awt; }
    /** stand-in: pixels from the top of a line to the baseline */
    public int ascent() { return ascent; }

    /** width (String) */
    public int m_92895_(String s) {
        if (s == null || s.isEmpty()) return 0;
        return (int) Math.ceil(awt.getStringBounds(s, FRC).getWidth());
    }
    /** width (FormattedText / Component) */
    public int m_92852_(Component c) { return m_92895_(c.m_6111_()); }
    /** width (FormattedCharSequence) */
    public int m_92724_(FormattedCharSequence s) { return m_92895_(text(s)); }

    /** plainSubstrByWidth: the longest prefix no wider than maxWidth */
    public String m_92834_(String s, int maxWidth) {
        int n = 0;
        while (n < s.length() && m_92895_(s.substring(0, n + 1)) <= maxWidth) n++;
        return s.substring(0, n);
    }

    /** split: word-wraps the text to lines no wider than maxWidth (a word wider than that is cut) */
    public List<FormattedCharSequence> m_92923_(Component c, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String line : wrap(c.m_6111_(), maxWidth)) out.add(seq(line));
        return out;
    }

    /** stand-in: word wrap of plain text */
    public List<String> wrap(String text, int maxWidth) {
        List<String> out = new ArrayList<>();
        if (text.isEmpty()) return out;
        for (String para : text.split("\n", -1)) {
            StringBuilder cur = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                String cand = cur.length() == 0 ? word : cur + " " + word;
                if (m_92895_(cand) <= maxWidth) { cur.setLength(0); cur.append(cand); continue; }
                if (cur.length() > 0) { out.add(cur.toString()); cur.setLength(0); }
                while (m_92895_(word) > maxWidth) {
                    String head = m_92834_(word, maxWidth);
                    if (head.isEmpty()) head = word.substring(0, 1);
                    out.add(head);
                    word = word.substring(head.length());
                }
                cur.append(word);
            }
            out.add(cur.toString());
        }
        return out;
    }

    /** stand-in: plain text of a character sequence */
    public static String text(FormattedCharSequence s) { return s.text(); }

    /** stand-in: a character sequence over plain text */
    public static FormattedCharSequence seq(String s) { return FormattedCharSequence.m_13714_(s, net.minecraft.network.chat.Style.f_131099_); }
}

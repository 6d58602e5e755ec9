// Stand-in for Minecraft's Style: colour and text decorations of a component (immutable).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style f_131099_ = new Style(null, false, false, false, false, false);

    private final Integer color;
    /**
     * Keeps only colour and five decorations; Minecraft's Style also holds click and hover events,
     * insertion text and font, and lets each decoration be unset.
     */
    private final boolean bold, italic, underlined, strikethrough, obfuscated;

    private Style(Integer color, boolean bold, boolean italic, boolean underlined, boolean strikethrough, boolean obfuscated) {
        this.color = color; this.bold = bold; this.italic = italic; this.underlined = underlined;
        this.strikethrough = strikethrough; this.obfuscated = obfuscated;
    }

    /** Stand-in: the RGB colour, or null when unset. */
    public Integer colorRgb() { return color; }
    /** isBold */
    public boolean m_131154_() { return bold; }
    /** isItalic */
    public boolean m_131161_() { return italic; }
    /** isUnderlined */
    public boolean m_131171_() { return underlined; }
    /** isStrikethrough */
    public boolean m_131168_() { return strikethrough; }
    /** isObfuscated */
    public boolean m_131176_() { return obfuscated; }
    /** isEmpty */
    public boolean m_131179_() { return this.equals(f_131099_); }

    /** withColor(ChatFormatting) */
    public Style m_131140_(ChatFormatting f) {
        if (f == null) return this;
        if (f == ChatFormatting.RESET) return f_131099_;
        if (f.m_126664_()) return new Style(f.m_126665_(), bold, italic, underlined, strikethrough, obfuscated);
        return new Style(color, bold || f == ChatFormatting.BOLD, italic || f == ChatFormatting.ITALIC,
                underlined || f == ChatFormatting.UNDERLINE, strikethrough || f == ChatFormatting.STRIKETHROUGH,
                obfuscated || f == ChatFormatting.OBFUSCATED);
    }
    /** applyFormats */
    public Style m_131152_(ChatFormatting... fs) { Style s = this; for (ChatFormatting f : fs) s = s.m_131140_(f); return s; }
    /** applyFormat */
    public Style m_131157_(ChatFormatting f) { return m_131140_(f); }
    /** withColor(int rgb) */
    public Style m_178520_(int rgb) { return new Style(rgb & 0xFFFFFF, bold, italic, underlined, strikethrough, obfuscated); }
    /** withBold */
    public Style m_131136_(Boolean b) { return new Style(color, b != null && b, italic, underlined, strikethrough, obfuscated); }
    /** withItalic */
    public Style m_131155_(Boolean b) { return new Style(color, bold, b != null && b, underlined, strikethrough, obfuscated); }
    /** withUnderlined */
    public Style m_131162_(Boolean b) { return new Style(color, bold, italic, b != null && b, strikethrough, obfuscated); }
    /** applyTo: this style over a parent's (unset colour inherits). */
    public Style m_131146_(Style parent) {
        if (parent == null || parent == f_131099_) return this;
        // Decorations are OR-ed, so a child cannot switch off a parent's bold; in Minecraft an
        // explicit false overrides the parent and only an unset value inherits.
        return new Style(color != null ? color : parent.color, bold || parent.bold, italic || parent.italic,
                underlined || parent.underlined, strikethrough || parent.strikethrough, obfuscated || parent.obfuscated);
    }

    @Override public boolean equals(Object o) {
        if (!(o instanceof Style s)) return false;
        return java.util.Objects.equals(color, s.color) && bold == s.bold && italic == s.italic
                && underlined == s.underlined && strikethrough == s.strikethrough && obfuscated == s.obfuscated;
    }
    @Override public int hashCode() { return java.util.Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated); }
    @Override public String toString() {
        return "Style{color=" + (color == null ? "none" : String.format("#%06X", color)) + (bold ? ",bold" : "") + (italic ? ",italic" : "") + "}";
    }
}

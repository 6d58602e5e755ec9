// Stand-in for Minecraft's Component: chat text (literal or translated) with a style and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    /** getStyle */
    Style m_7383_();
    /** getSiblings */
    List<Component> m_7360_();
    /** Stand-in: the text of this component alone (translation resolved), without siblings. */
    String ownText();

    /** getString: the whole text, siblings included, translations resolved (the mod's name for it). */
    default String getString() {
        StringBuilder sb = new StringBuilder(ownText());
        for (Component c : m_7360_()) sb.append(c.getString());
        return sb.toString();
    }
    /** getString under its obfuscated name (same as getString()). */
    default String m_6111_() { return getString(); }
    /** getString(maxLength) */
    default String m_130668_(int max) { String s = getString(); return s.length() > max ? s.substring(0, max) : s; }
    /** plainCopy: same content, no style or siblings. */
    MutableComponent m_6879_();
    /** copy: same content, style and siblings. */
    default MutableComponent m_6881_() {
        MutableComponent c = m_6879_();
        c.m_6270_(m_7383_());
        for (Component s : m_7360_()) c.m_7220_(s);
        return c;
    }
    /** Stand-in: visits each styled run (own text then siblings) with its effective style. */
    default void visitStyled(Style parent, BiConsumer<String, Style> sink) {
        Style st = m_7383_().m_131146_(parent);
        String own = ownText();
        if (!own.isEmpty()) sink.accept(own, st);
        for (Component c : m_7360_()) c.visitStyled(st, sink);
    }
    /** getVisualOrderText: one styled sequence per run, joined. */
    default FormattedCharSequence m_7532_() {
        List<FormattedCharSequence> parts = new ArrayList<>();
        visitStyled(Style.f_131099_, (t, s) -> parts.add(FormattedCharSequence.m_13714_(t, s)));
        if (parts.size() == 1) return parts.get(0);
        String all = getString();
        Style first = parts.isEmpty() ? m_7383_() : parts.get(0).style();
        return FormattedCharSequence.m_13714_(all, first);
    }

    /** literal */
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, null); }
    /** translatable */
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }
    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }
    /** translatableWithFallback */
    static MutableComponent m_264568_(String key, String fallback) {
        return new MutableComponent(null, key, new Object[0]).fallback(fallback);
    }
    /** empty */
    static MutableComponent m_237119_() { return new MutableComponent("", null, null); }
    /** nullToEmpty */
    static Component m_130674_(String text) { return text == null ? m_237119_() : m_237113_(text); }
}

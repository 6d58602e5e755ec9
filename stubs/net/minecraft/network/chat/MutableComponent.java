// Stand-in for Minecraft's MutableComponent: a component that can be styled and appended to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    /**
     * Also takes %d; Minecraft's translation parser accepts only %s, %n$s and %%, rejecting other
     * format letters.
     */
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private final String literal;
    private final String key;
    private final Object[] args;
    private String fallback;
    private Style style = Style.f_131099_;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String literal, String key, Object[] args) { this.literal = literal; this.key = key; this.args = args; }

    MutableComponent fallback(String f) { this.fallback = f; return this; }

    /** Stand-in: the translation key, or null for literal text. */
    public String key() { return key; }
    /** Stand-in: the translation arguments (empty for literal text). */
    public Object[] args() { return args == null ? new Object[0] : args.clone(); }

    @Override public Style m_7383_() { return style; }
    @Override public List<Component> m_7360_() { return siblings; }

    @Override public String ownText() {
        if (key == null) return literal;
        Language lang = Language.m_128107_();
        String fmt = lang.m_6722_(key) ? lang.m_118919_(key) : fallback != null ? fallback : key;
        if (args.length == 0 && fmt.indexOf('%') < 0) return fmt;
        Matcher m = ARG.matcher(fmt);
        StringBuilder sb = new StringBuilder();
        int next = 0, last = 0;
        while (m.find()) {
            sb.append(fmt, last, m.start());
            last = m.end();
            if ("%".equals(m.group(2))) { sb.append('%'); continue; }
            int idx = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (idx >= 0 && idx < args.length) {
                Object a = args[idx];
                // A component argument becomes plain text and loses its style; Minecraft keeps
                // such arguments as styled parts of the translated text.
                sb.append(a instanceof Component c ? c.getString() : String.valueOf(a));
            } else sb.append(m.group());
        }
        sb.append(fmt.substring(last));
        return sb.toString();
    }

    @Override public MutableComponent m_6879_() {
        return new MutableComponent(literal, key, args == null ? null : args.clone()).fallback(fallback);
    }

    /** setStyle */
    public MutableComponent m_6270_(Style s) { this.style = s == null ? Style.f_131099_ : s; return this; }
    /** append */
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }
    /** append(String) */
    public MutableComponent m_130946_(String s) { return m_7220_(Component.m_237113_(s)); }
    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting f) { this.style = style.m_131140_(f); return this; }
    /** withStyle(ChatFormatting...) */
    public MutableComponent m_130944_(ChatFormatting... fs) { this.style = style.m_131152_(fs); return this; }
    /** withStyle(Style) */
    public MutableComponent m_130948_(Style s) { this.style = s.m_131146_(style); return this; }
    /** withStyle(UnaryOperator<Style>) */
    public MutableComponent m_130938_(UnaryOperator<Style> op) { this.style = op.apply(style); return this; }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && java.util.Objects.equals(literal, m.literal) && java.util.Objects.equals(key, m.key)
                && Arrays.equals(args, m.args) && style.equals(m.style) && siblings.equals(m.siblings);
    }
    @Override public int hashCode() { return java.util.Objects.hash(literal, key, style, siblings.size()); }
    /**
     * Gives the resolved text; Minecraft's MutableComponent prints a debug form of its contents,
     * style and siblings.
     */
    @Override public String toString() { return getString(); }
}

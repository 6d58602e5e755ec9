// Stand-in for Minecraft's FormattedCharSequence: a styled run of text (one laid-out line).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    /** Stand-in: the plain text of this sequence. */
    String text();
    /** Stand-in: the style of this sequence. */
    default Style style() { return Style.f_131099_; }

    FormattedCharSequence f_13691_ = () -> "";

    /** forward */
    static FormattedCharSequence m_13714_(String text, Style style) {
        return new FormattedCharSequence() {
            public String text() { return text; }
            public Style style() { return style; }
        };
    }
}

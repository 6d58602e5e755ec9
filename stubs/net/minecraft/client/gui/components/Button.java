// Stand-in for the host's push button with its builder.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractButton {
    protected final OnPress f_93717_;

    protected Button(int x, int y, int w, int h, Component message, OnPress onPress) {
        super(x, y, w, h, message);
        this.f_93717_ = onPress;
    }

    /** builder */
    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    @Override
    public void m_5691_() { f_93717_.m_93750_(this); }

    @FunctionalInterface
    public interface OnPress {
        /** onPress */
        void m_93750_(Button button);
    }

    /**
     * Lacks the tooltip and narration settings that Minecraft's Button.Builder offers.
     */
    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, w = 150, h = 20;

        public Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }
        /** pos */
        public Builder m_252794_(int x, int y) { this.x = x; this.y = y; return this; }
        /** width */
        public Builder m_252780_(int w) { this.w = w; return this; }
        /** size */
        public Builder m_253046_(int w, int h) { this.w = w; this.h = h; return this; }
        /** bounds */
        public Builder m_252987_(int x, int y, int w, int h) { return m_252794_(x, y).m_253046_(w, h); }
        /** build */
        public Button m_253136_() { return new Button(x, y, w, h, message, onPress); }
    }
}

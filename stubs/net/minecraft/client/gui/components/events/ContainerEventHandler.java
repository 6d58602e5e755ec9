// Stand-in for the host's widget container: routes clicks, drags, releases and keys to its children.
package net.minecraft.client.gui.components.events;

import java.util.List;
import java.util.Optional;

public interface ContainerEventHandler extends GuiEventListener {
    /** children */
    List<? extends GuiEventListener> m_6702_();
    /** isDragging */
    boolean m_7282_();
    /** setDragging */
    void m_7897_(boolean dragging);
    /** getFocused */
    GuiEventListener m_7222_();
    /** setFocused */
    void m_7522_(GuiEventListener child);

    /** getChildAt */
    default Optional<GuiEventListener> m_94729_(double x, double y) {
        for (GuiEventListener c : m_6702_()) if (c.m_5953_(x, y)) return Optional.of(c);
        return Optional.empty();
    }

    @Override
    default boolean m_6375_(double x, double y, int button) {
        // Iterates a snapshot of the children, unlike Minecraft's live list, so a click handler
        // may change the children.
        for (GuiEventListener c : List.copyOf(m_6702_())) {
            if (c.m_6375_(x, y, button)) {
                m_7522_(c);
                if (button == 0) m_7897_(true);
                return true;
            }
        }
        // A click no child takes clears the focus here; Minecraft leaves it unchanged.
        m_7522_(null);
        return false;
    }

    @Override
    default boolean m_6348_(double x, double y, int button) {
        boolean dragging = m_7282_();
        m_7897_(false);
        GuiEventListener f = m_7222_();
        if (dragging && f != null && button == 0) return f.m_6348_(x, y, button);
        return m_94729_(x, y).filter(c -> c.m_6348_(x, y, button)).isPresent();
    }

    @Override
    default boolean m_7979_(double x, double y, int button, double dx, double dy) {
        GuiEventListener f = m_7222_();
        return f != null && m_7282_() && button == 0 && f.m_7979_(x, y, button, dx, dy);
    }

    @Override
    default boolean m_6050_(double x, double y, double delta) {
        return m_94729_(x, y).filter(c -> c.m_6050_(x, y, delta)).isPresent();
    }

    @Override
    default boolean m_7933_(int key, int scan, int mods) {
        GuiEventListener f = m_7222_();
        return f != null && f.m_7933_(key, scan, mods);
    }

    @Override
    default boolean m_7920_(int key, int scan, int mods) {
        GuiEventListener f = m_7222_();
        return f != null && f.m_7920_(key, scan, mods);
    }

    @Override
    default boolean m_5534_(char c, int mods) {
        GuiEventListener f = m_7222_();
        return f != null && f.m_5534_(c, mods);
    }
}

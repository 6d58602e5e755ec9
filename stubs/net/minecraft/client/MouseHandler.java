// Stand-in for the host's mouse: cursor position (GUI coordinates) and left-button state.
package net.minecraft.client;

public class MouseHandler {
    double x, y;
    boolean pressed;

    /** isLeftPressed */
    public boolean m_91560_() { return pressed; }
    /** xpos */
    public double m_91589_() { return x; }
    /** ypos */
    public double m_91594_() { return y; }
}

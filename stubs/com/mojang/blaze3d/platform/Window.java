// Stand-in for the host's game window: a size in pixels and a GUI scale, no real window.
package com.mojang.blaze3d.platform;

public class Window {
    private int width, height, guiScaledWidth, guiScaledHeight;
    private double guiScale = 1;

    public Window(int width, int height) { this.width = width; this.height = height; m_85378_(1); }

    /** setWindowed: stand-in resizes the (virtual) window */
    public void m_166447_(int w, int h) { width = Math.max(1, w); height = Math.max(1, h); m_85378_(guiScale); }
    /** getWidth */
    public int m_85441_() { return width; }
    /** getHeight */
    public int m_85442_() { return height; }
    /** getScreenWidth */
    public int m_85443_() { return width; }
    /** getScreenHeight */
    public int m_85444_() { return height; }
    /** getGuiScaledWidth */
    public int m_85445_() { return guiScaledWidth; }
    /** getGuiScaledHeight */
    public int m_85446_() { return guiScaledHeight; }
    /** getGuiScale */
    public double m_85449_() { return guiScale; }
    /** setGuiScale */
    public void m_85378_(double scale) {
        guiScale = scale;
        int w = (int) (width / scale), h = (int) (height / scale);
        guiScaledWidth = width / scale > w ? w + 1 : w;
        guiScaledHeight = height / scale > h ? h + 1 : h;
    }
    /** calculateScale: largest scale up to the wanted one (0 = auto) that keeps 320x240 GUI pixels */
    public int m_85385_(int wanted, boolean forceUnicode) {
        int s = 1;
        while (s != wanted && s < width && s < height && width / (s + 1) >= 320 && height / (s + 1) >= 240) s++;
        if (forceUnicode && s % 2 != 0) s++;
        return s;
    }
}

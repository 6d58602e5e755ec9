// Stand-in for the host's frame buffer: holds the last drawn frame as a java.awt image.
package com.mojang.blaze3d.pipeline;

import java.awt.image.BufferedImage;

public class RenderTarget {
    /** width, height */
    public int f_83915_, f_83916_;
    private BufferedImage image;

    public RenderTarget(int width, int height) { m_83941_(width, height, false); }

    /** resize */
    public void m_83941_(int width, int height, boolean clearError) {
        f_83915_ = Math.max(1, width);
        f_83916_ = Math.max(1, height);
        image = new BufferedImage(f_83915_, f_83916_, BufferedImage.TYPE_INT_ARGB);
    }

    /** stand-in: the frame's pixels */
    public BufferedImage image() { return image; }
    /** stand-in: replaces the frame (size follows the image) */
    public void setImage(BufferedImage img) { image = img; f_83915_ = img.getWidth(); f_83916_ = img.getHeight(); }
}

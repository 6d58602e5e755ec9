// Stand-in for the host's render-state switchboard: keeps the state flags, draws nothing itself.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {}
    private static boolean depthTest, blend;
    private static final float[] shaderColor = {1, 1, 1, 1};

    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }
    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    /**
     * Does nothing here; the real call sets the usual alpha blend function.
     */
    public static void defaultBlendFunc() {}
    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }
    public static float[] getShaderColor() { return shaderColor.clone(); }
    /**
     * Binds nothing here, unlike the real call.
     */
    public static void setShaderTexture(int unit, net.minecraft.resources.ResourceLocation tex) {}
    public static boolean isDepthTestEnabled() { return depthTest; }
    public static boolean isBlendEnabled() { return blend; }
}

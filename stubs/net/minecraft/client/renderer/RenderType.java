// Stand-in for the host's render type: a named drawing mode.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType SOLID = new RenderType("solid"), CUTOUT_MIPPED = new RenderType("cutout_mipped"),
            CUTOUT = new RenderType("cutout"), TRANSLUCENT = new RenderType("translucent");
    private final String name;

    protected RenderType(String name) { this.name = name; }

    /** solid */
    public static RenderType m_110451_() { return SOLID; }
    /** cutoutMipped */
    public static RenderType m_110457_() { return CUTOUT_MIPPED; }
    /** cutout */
    public static RenderType m_110463_() { return CUTOUT; }
    /** translucent */
    public static RenderType m_110466_() { return TRANSLUCENT; }

    /** armorCutoutNoCull: an entity model textured with the given sheet */
    public static RenderType m_110431_(net.minecraft.resources.ResourceLocation texture) { return new RenderType("armor_cutout_no_cull:" + texture); }

    @Override public String toString() { return name; }
}

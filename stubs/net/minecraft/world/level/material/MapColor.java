// Stand-in for Minecraft's MapColor: the map colour of a block (id and RGB).
package net.minecraft.world.level.material;

public class MapColor {
    /** NONE */ public static final MapColor f_283808_ = new MapColor(0, 0);
    /** the colours the mod names */
    public static final MapColor f_283816_ = new MapColor(1, 0x7FB238), f_283818_ = new MapColor(2, 0xA7A7A7),
            f_283869_ = new MapColor(3, 0xC7C7C7), f_283875_ = new MapColor(4, 0x4C7F99), f_283906_ = new MapColor(5, 0x707070),
            f_283916_ = new MapColor(6, 0x667F33), f_283919_ = new MapColor(7, 0xA4A8B8), f_283927_ = new MapColor(8, 0x191919),
            f_283947_ = new MapColor(9, 0x8FB93F);

    /** col */
    public final int f_283871_;
    /** id */
    public final int f_283805_;

    private MapColor(int id, int col) { f_283805_ = id; f_283871_ = col; }
}

// Stand-in for the host's game options: the settings the mod reads or sets.
package net.minecraft.client;

public class Options {
    /** hideGui */
    public boolean f_92062_;
    /** bobView */
    public boolean f_92126_ = true;
    private final OptionInstance<Integer> fov = new OptionInstance<>("options.fov", 70, null);
    private final OptionInstance<Integer> guiScale;

    public Options(Minecraft mc) {
        guiScale = new OptionInstance<>("options.guiScale", 0, v -> { if (Minecraft.m_91087_() == mc) mc.m_5741_(); });
    }

    /** fov */
    public OptionInstance<Integer> m_231837_() { return fov; }
    /** guiScale (0 = auto) */
    public OptionInstance<Integer> m_231928_() { return guiScale; }
}

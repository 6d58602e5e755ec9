// Stand-in for Minecraft's TooltipFlag: whether tooltips show advanced details (and creative extras).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag f_256752_ = new Default(false, false);
    TooltipFlag f_256730_ = new Default(true, false);

    /** isAdvanced */
    boolean m_7050_();
    /** isCreative */
    boolean m_257552_();

    record Default(boolean advanced, boolean creative) implements TooltipFlag {
        /** NORMAL */
        public static final Default f_256752_ = new Default(false, false);
        /** ADVANCED */
        public static final Default f_256730_ = new Default(true, false);
        @Override public boolean m_7050_() { return advanced; }
        @Override public boolean m_257552_() { return creative; }
        /** asCreative */
        public Default m_257777_() { return new Default(advanced, true); }
    }
}

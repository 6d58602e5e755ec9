// Stand-in for Minecraft's DataSlot: one synced int of a menu, remembering the last value sent.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    private int prevValue;

    /** get */
    public abstract int m_6501_();
    /** set */
    public abstract void m_6422_(int value);

    /** checkAndClearUpdateFlag: true when the value changed since the last check */
    public boolean m_39409_() { int v = m_6501_(); boolean changed = v != prevValue; prevValue = v; return changed; }

    /** forContainer */
    public static DataSlot m_39406_(ContainerData data, int index) {
        return new DataSlot() {
            public int m_6501_() { return data.m_6413_(index); }
            public void m_6422_(int v) { data.m_8050_(index, v); }
        };
    }
    /** standalone */
    public static DataSlot m_39401_() {
        return new DataSlot() {
            private int value;
            public int m_6501_() { return value; }
            public void m_6422_(int v) { value = v; }
        };
    }
}

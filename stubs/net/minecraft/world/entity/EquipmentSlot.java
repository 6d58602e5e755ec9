// Stand-in for Minecraft's EquipmentSlot: hands and armour slots of a living entity.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(Type.HAND, 0, 0, "mainhand"), OFFHAND(Type.HAND, 1, 5, "offhand"),
    FEET(Type.ARMOR, 0, 1, "feet"), LEGS(Type.ARMOR, 1, 2, "legs"), CHEST(Type.ARMOR, 2, 3, "chest"), HEAD(Type.ARMOR, 3, 4, "head");

    public enum Type { HAND, ARMOR }

    private final Type type;
    private final int index, filterFlag;
    private final String name;

    EquipmentSlot(Type type, int index, int filterFlag, String name) { this.type = type; this.index = index; this.filterFlag = filterFlag; this.name = name; }

    /** getType */
    public Type m_20743_() { return type; }
    /** getIndex: position within its type (armour: feet 0 .. head 3) */
    public int m_20749_() { return index; }
    /** getFilterFlag */
    public int m_20750_() { return filterFlag; }
    /** getName */
    public String m_20751_() { return name; }
    /** isArmor */
    public boolean m_254934_() { return type == Type.ARMOR; }
    /** byName */
    public static EquipmentSlot m_20747_(String name) {
        for (EquipmentSlot s : values()) if (s.name.equals(name)) return s;
        throw new IllegalArgumentException("Invalid slot '" + name + "'");
    }
}

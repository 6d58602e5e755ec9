// Stand-in for Minecraft's Attribute: a named numeric property of living entities with a default and range.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double min, max;

    public Attribute(String descriptionId, double defaultValue, double min, double max) {
        this.descriptionId = descriptionId; this.defaultValue = defaultValue; this.min = min; this.max = max;
    }
    /** getDefaultValue */
    public double m_22082_() { return defaultValue; }
    /** sanitizeValue */
    public double m_6740_(double v) { return Double.isNaN(v) ? min : Math.max(min, Math.min(max, v)); }
    /** getDescriptionId */
    public String m_22087_() { return descriptionId; }
    @Override public String toString() { return descriptionId; }
}

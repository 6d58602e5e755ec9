// Stand-in for Minecraft's AttributeModifier: an identified change to an attribute (add, multiply base, multiply total).
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

/**
 * The name-only constructor derives the id from the name, so equal names collide, whereas
 * Minecraft draws a random id.
 */
public class AttributeModifier {
    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }

    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id; this.name = name; this.amount = amount; this.operation = operation;
    }
    public AttributeModifier(String name, double amount, Operation operation) {
        this(UUID.nameUUIDFromBytes(name.getBytes(java.nio.charset.StandardCharsets.UTF_8)), name, amount, operation);
    }
    /** getId */
    public UUID m_22209_() { return id; }
    /** getName */
    public String m_22214_() { return name; }
    /** getAmount */
    public double m_22218_() { return amount; }
    /** getOperation */
    public Operation m_22217_() { return operation; }
    @Override public String toString() { return "AttributeModifier{" + name + " " + amount + " " + operation + "}"; }
}

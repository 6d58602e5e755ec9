// Stand-in for Minecraft's Attributes: the vanilla attributes living entities carry here.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    private Attributes() {}
    /** MAX_HEALTH */
    public static final Attribute f_22276_ = new Attribute("attribute.name.generic.max_health", 20.0, 1.0, 1024.0);
    /** MOVEMENT_SPEED */
    public static final Attribute f_22279_ = new Attribute("attribute.name.generic.movement_speed", 0.7, 0.0, 1024.0);
    /** ARMOR */
    public static final Attribute f_22284_ = new Attribute("attribute.name.generic.armor", 0.0, 0.0, 30.0);
    /** ARMOR_TOUGHNESS */
    public static final Attribute f_22285_ = new Attribute("attribute.name.generic.armor_toughness", 0.0, 0.0, 20.0);
    /** KNOCKBACK_RESISTANCE */
    public static final Attribute f_22278_ = new Attribute("attribute.name.generic.knockback_resistance", 0.0, 0.0, 1.0);

    /** Stand-in: every attribute above, for building an entity's attribute map. */
    public static Attribute[] all() { return new Attribute[]{ f_22276_, f_22279_, f_22284_, f_22285_, f_22278_ }; }
}

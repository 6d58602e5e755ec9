// Stand-in for Minecraft's EntityCollisionContext: the collision context of one entity.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public class EntityCollisionContext implements CollisionContext {
    static final EntityCollisionContext EMPTY = new EntityCollisionContext(null);
    private final Entity entity;
    public EntityCollisionContext(Entity entity) { this.entity = entity; }
    /** getEntity */
    public Entity m_193113_() { return entity; }
}

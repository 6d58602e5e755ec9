// Stand-in for Minecraft's CollisionContext: who asks for a shape (an entity, or nobody).
package net.minecraft.world.phys.shapes;


public interface CollisionContext {
    /** empty */
    static CollisionContext m_82749_() { return EntityCollisionContext.EMPTY; }
    /** isDescending */
    default boolean m_6226_() { return false; }
}

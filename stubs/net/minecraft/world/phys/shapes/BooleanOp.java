// Stand-in for Minecraft's BooleanOp: a combining operation on shapes.
package net.minecraft.world.phys.shapes;

@FunctionalInterface
public interface BooleanOp {
    /** apply */
    boolean m_82701_(boolean a, boolean b);
    /** OR */
    BooleanOp f_82695_ = (a, b) -> a || b;
    /** ONLY_FIRST */
    BooleanOp f_82685_ = (a, b) -> a && !b;
    /** AND */
    BooleanOp f_82689_ = (a, b) -> a && b;
}

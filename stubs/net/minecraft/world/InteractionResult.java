// Stand-in for Minecraft's InteractionResult: outcome of using an item or block.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, CONSUME_PARTIAL, PASS, FAIL;

    /** consumesAction */
    public boolean m_19077_() { return this == SUCCESS || this == CONSUME || this == CONSUME_PARTIAL; }
    /** shouldSwing */
    public boolean m_19080_() { return this == SUCCESS; }
    /** shouldAwardStats */
    public boolean m_146666_() { return this == SUCCESS || this == CONSUME; }
    /** sidedSuccess: SUCCESS on the client, CONSUME on the server */
    public static InteractionResult m_19078_(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }
}

// Stand-in for the host's narratable GUI element.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
    /** updateNarration */
    void m_142291_(NarrationElementOutput out);
}

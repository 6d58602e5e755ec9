// Stand-in for the host's narration sink: widgets describe themselves into it.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    /** add */
    void m_169146_(NarratedElementType type, Component text);
}

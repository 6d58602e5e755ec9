// Stand-in for the host's playing sound description.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    /** getLocation */
    ResourceLocation m_7904_();
    /** getVolume */
    float m_7769_();
    /** getPitch */
    float m_7783_();
}

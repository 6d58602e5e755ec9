// Stand-in for the host's plain sound: an event id with volume, pitch and position.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final float volume, pitch;
    private final double x, y, z;
    private final boolean relative;

    public SimpleSoundInstance(ResourceLocation location, float volume, float pitch, double x, double y, double z, boolean relative) {
        this.location = location; this.volume = volume; this.pitch = pitch; this.x = x; this.y = y; this.z = z; this.relative = relative;
    }

    /** forUI (volume 0.25, pitch) */
    public static SimpleSoundInstance m_119752_(SoundEvent sound, float pitch) { return m_119755_(sound, pitch, 0.25F); }
    /** forUI (pitch, volume) */
    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        // Only the event id, volume, pitch and position are kept here; Minecraft's forUI also sets
        // the MASTER sound source and no attenuation.
        return new SimpleSoundInstance(sound.m_11660_(), volume, pitch, 0, 0, 0, true);
    }

    @Override public ResourceLocation m_7904_() { return location; }
    @Override public float m_7769_() { return volume; }
    @Override public float m_7783_() { return pitch; }
    public double x() { return x; }
    public double y() { return y; }
    public double z() { return z; }
    public boolean relative() { return relative; }

    @Override public String toString() {
        return location + " volume=" + volume + " pitch=" + pitch + (relative ? "" : " at " + x + "," + y + "," + z);
    }
}

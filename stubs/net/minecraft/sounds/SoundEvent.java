// Stand-in for Minecraft's SoundEvent: a sound id (playing is only logged by the stand-in).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;
    private final float range;
    private final boolean fixedRange;

    private SoundEvent(ResourceLocation location, float range, boolean fixedRange) {
        this.location = location; this.range = range; this.fixedRange = fixedRange;
    }

    /** createVariableRangeEvent */
    public static SoundEvent m_262824_(ResourceLocation id) { return new SoundEvent(id, 16f, false); }
    /** createFixedRangeEvent */
    public static SoundEvent m_262856_(ResourceLocation id, float range) { return new SoundEvent(id, range, true); }

    /** getLocation */
    public ResourceLocation m_11660_() { return location; }
    /** getRange(volume) */
    public float m_215668_(float volume) { return fixedRange ? range : volume > 1f ? 16f * volume : 16f; }

    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}

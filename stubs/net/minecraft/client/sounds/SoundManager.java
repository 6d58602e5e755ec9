// Stand-in for the host's sound engine: accepts sounds and logs them (newest last, bounded).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private static final int KEEP = 512;
    private final List<SoundInstance> played = new ArrayList<>();
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger("sound");
    private long total;

    /** play */
    public void m_120367_(SoundInstance sound) {
        total++;
        LOG.debug("[sound] {}", sound);
        synchronized (played) {
            played.add(sound);
            if (played.size() > KEEP) played.remove(0);
        }
    }
    /** stand-in: recently played sounds */
    public List<SoundInstance> played() { synchronized (played) { return new ArrayList<>(played); } }
    /** stand-in: number of sounds played since start */
    public long total() { return total; }
}

// Stand-in for Minecraft's ItemCooldowns: per-item use cooldowns of a player, counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();   // item -> {start, end}
    private int tick;

    /** isOnCooldown */
    public boolean m_41519_(Item item) { return m_41521_(item, 0f) > 0f; }
    /** getCooldownPercent */
    public float m_41521_(Item item, float partial) {
        int[] c = cooldowns.get(item);
        if (c == null) return 0f;
        float total = c[1] - c[0], left = c[1] - (tick + partial);
        return total <= 0 ? 0f : Math.max(0f, Math.min(1f, left / total));
    }
    /** addCooldown */
    public void m_41524_(Item item, int ticks) { cooldowns.put(item, new int[]{tick, tick + ticks}); }
    /** removeCooldown */
    public void m_41527_(Item item) { cooldowns.remove(item); }
    /** tick */
    public void m_41518_() { tick++; cooldowns.values().removeIf(c -> c[1] <= tick); }
}

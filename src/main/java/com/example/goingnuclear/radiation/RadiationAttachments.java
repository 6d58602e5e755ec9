/*
 * Reads and writes per-player radiation floats in the player's persistent data, each under its
 * Key's tag string, and carries the accumulated dose over a death respawn.
 */
package com.example.goingnuclear.radiation;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

public final class RadiationAttachments {
    private RadiationAttachments() {}

    public record Key(String tag, boolean keepOnDeath) {}

    public static final Key DOSE_MSV = new Key("goingnuclear_dose_msv", true);

    public static final Key AMBIENT_USV = new Key("goingnuclear_ambient_usv", false);

    public static final Key EFFECTIVE_USV = new Key("goingnuclear_effective_usv", false);

    public static float get(Player player, Key key) {
        return player.getPersistentData().m_128457_(key.tag);
    }

    public static void set(Player player, Key key, float value) {
        player.getPersistentData().m_128350_(key.tag, value);
    }

    /**
     * Only a death clone is handled, and only DOSE_MSV is copied from the original player. The
     * ambient and effective keys are rewritten by the next radiation update.
     */
    public static void onClone(PlayerEvent.Clone ev) {
        if (ev.isWasDeath()) {
            set(ev.getEntity(), DOSE_MSV, get(ev.getOriginal(), DOSE_MSV));
        }
    }
}

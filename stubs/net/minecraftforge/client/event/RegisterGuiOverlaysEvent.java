// Stand-in for Forge's HUD overlay registration event (mod bus, client): overlays keyed by id, drawn in order.
package net.minecraftforge.client.event;

import java.util.Map;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final Map<String, IGuiOverlay> overlays;

    public RegisterGuiOverlaysEvent(Map<String, IGuiOverlay> overlays) { this.overlays = overlays; }

    /** registerAboveAll: drawn after everything registered so far */
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        if (overlays.containsKey(id)) throw new IllegalStateException("Overlay already registered: " + id);
        overlays.put(id, overlay);
    }
    /** registerBelowAll: drawn before everything registered so far */
    public void registerBelowAll(String id, IGuiOverlay overlay) {
        if (overlays.containsKey(id)) throw new IllegalStateException("Overlay already registered: " + id);
        Map<String, IGuiOverlay> rest = new java.util.LinkedHashMap<>(overlays);
        overlays.clear();
        overlays.put(id, overlay);
        overlays.putAll(rest);
    }
}

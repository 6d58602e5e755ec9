// Stand-in for Forge's CapabilityProvider: base of capability owners (block entities, stacks). On
// first query it posts AttachCapabilitiesEvent<B> on the game bus and then asks the attached
// providers in order; invalidateCaps() empties it (and tells the attach listeners), reviveCaps() undoes that.
package net.minecraftforge.common.capabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.Direction;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public abstract class CapabilityProvider<B> implements ICapabilityProvider {
    private final Class<B> baseClass;
    private List<ICapabilityProvider> providers;
    private List<Runnable> invalidationListeners = List.of();
    private boolean valid = true;

    protected CapabilityProvider(Class<B> baseClass) { this.baseClass = baseClass; }

    protected CapabilityProvider(Class<B> baseClass, boolean isLazy) { this(baseClass); }

    /** Gathers now (normally done on the first query); parent, when given, is asked first. */
    @SuppressWarnings("unchecked")
    protected final void gatherCapabilities(Supplier<ICapabilityProvider> parent) {
        AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>(baseClass, (B) this);
        MinecraftForge.EVENT_BUS.post(event);
        List<ICapabilityProvider> list = new ArrayList<>();
        ICapabilityProvider p = parent == null ? null : parent.get();
        if (p != null) list.add(p);
        list.addAll(event.getCapabilities().values());
        providers = list;
        invalidationListeners = event.getListeners();
    }

    protected final void gatherCapabilities() { gatherCapabilities(null); }

    @Override public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (!valid) return LazyOptional.empty();
        if (providers == null) gatherCapabilities(null);
        for (ICapabilityProvider p : providers) {
            LazyOptional<T> r = p.getCapability(cap, side);
            if (r != null && r.isPresent()) return r;
        }
        return LazyOptional.empty();
    }


    public void invalidateCaps() {
        valid = false;
        for (Runnable r : invalidationListeners) r.run();
    }

    public void reviveCaps() { valid = true; }
}

// Stand-in for Forge's GenericEvent: an event that carries a generic type listeners can filter on.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Type;

public class GenericEvent<T> extends Event {
    private final Class<T> type;

    public GenericEvent() { this.type = null; }
    protected GenericEvent(Class<T> type) { this.type = type; }

    public Type getGenericType() { return type; }
}

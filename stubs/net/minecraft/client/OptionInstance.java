// Stand-in for the host's option value holder.
package net.minecraft.client;

import java.util.function.Consumer;

public class OptionInstance<T> {
    private final String key;
    private T value;
    private final Consumer<T> onChange;

    public OptionInstance(String key, T initial, Consumer<T> onChange) { this.key = key; this.value = initial; this.onChange = onChange; }

    /** get */
    public T m_231551_() { return value; }
    /** set */
    public void m_231514_(T v) {
        // Any value is stored here, whereas the game's OptionInstance first checks it against the
        // option's allowed values and rejects an illegal one with a logged error.
        boolean changed = !java.util.Objects.equals(value, v);
        value = v;
        if (changed && onChange != null) onChange.accept(v);
    }
    public String key() { return key; }
}

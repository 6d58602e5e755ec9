// Stand-in for Forge's ForgeConfigSpec: a tree of typed, commented values with defaults and
// ranges, backed by a night-config TOML document once loaded. Values fail to read before that.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final List<String[]> sectionComments;
    private CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, List<String[]> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        for (ConfigValue<?> v : values) v.spec = this;
    }

    public boolean isLoaded() { return config != null; }

    /**
     * Takes the loaded document: missing or invalid values are reset to their defaults and every
     * comment is written, as Forge corrects a config file on load; the file is saved if it changed.
     */
    public void acceptConfig(CommentedConfig data) {
        boolean changed = false;
        // Only keys the spec defines are checked; entries in the file that the spec does not
        // define stay, whereas Forge's correction removes them.
        for (ConfigValue<?> v : values) {
            Object raw = data.get(v.path);
            if (!v.valid(raw)) { data.set(v.path, v.normalize(raw)); changed = true; }
            data.setComment(v.path, v.comment);
        }
        for (String[] s : sectionComments) data.setComment(Arrays.asList(s[0].split("\\.")), s[1]);
        config = data;
        if (changed) save();
    }

    /** Writes the document back to its file, when it came from one. */
    public void save() {
        if (config instanceof FileConfig file) file.save();
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String[]> sectionComments = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) { comment = String.join("\n", lines); return this; }

        public Builder push(String name) {
            path.add(name);
            if (comment != null) sectionComments.add(new String[]{String.join(".", path), comment});
            comment = null;
            return this;
        }

        /**
         * Popping with an empty path throws IndexOutOfBoundsException from the list; Forge throws
         * IllegalArgumentException naming the path.
         */
        public Builder pop() { path.remove(path.size() - 1); return this; }

        private <V, T extends ConfigValue<V>> T add(String name, T value) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            value.path = p;
            value.comment = comment == null ? "" : comment;
            comment = null;
            values.add(value);
            return value;
        }

        public BooleanValue define(String name, boolean def) {
            return add(name, new BooleanValue(def, o -> o instanceof Boolean));
        }

        public <T> ConfigValue<T> define(String name, T def) {
            return add(name, new ConfigValue<>(def, o -> o != null && def.getClass().isInstance(o)));
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            IntValue v = add(name, new IntValue(def, o -> o instanceof Number n && n.intValue() == n.doubleValue()
                    && n.intValue() >= min && n.intValue() <= max));
            v.comment += (v.comment.isEmpty() ? "" : "\n") + "Range: " + min + " ~ " + max;
            return v;
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            DoubleValue v = add(name, new DoubleValue(def, o -> o instanceof Number n
                    && n.doubleValue() >= min && n.doubleValue() <= max));
            v.comment += (v.comment.isEmpty() ? "" : "\n") + "Range: " + min + " ~ " + max;
            return v;
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E def) {
            Class<E> type = def.getDeclaringClass();
            EnumValue<E> v = add(name, new EnumValue<>(def, type));
            v.comment += (v.comment.isEmpty() ? "" : "\n") + "Allowed Values: "
                    + String.join(", ", Arrays.stream(type.getEnumConstants()).map(Enum::name).toList());
            return v;
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values, sectionComments); }
    }

    public static class ConfigValue<T> {
        private final T def;
        private final Predicate<Object> validator;
        List<String> path;
        String comment;
        ForgeConfigSpec spec;

        ConfigValue(T def, Predicate<Object> validator) { this.def = def; this.validator = validator; }

        boolean valid(Object raw) { return validator.test(raw); }
        /**
         * Every invalid value, including an out-of-range number, goes back to the default; Forge
         * clamps an out-of-range number to the nearer bound instead.
         */
        Object normalize(Object raw) { return def; }

        public List<String> getPath() { return path; }
        public T getDefault() { return def; }

        /**
         * Reads the document on every call; Forge caches the value until the config reloads or set
         * is called.
         */
        public T get() {
            if (spec == null || spec.config == null)
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            return convert(spec.config.get(path));
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) { return (T) raw; }

        public void set(T value) {
            if (spec == null || spec.config == null)
                throw new IllegalStateException("Cannot set config value before config is loaded: " + String.join(".", path));
            spec.config.set(path, value instanceof Enum<?> e ? e.name() : value);
        }

        public void save() { spec.save(); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Boolean def, Predicate<Object> validator) { super(def, validator); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Integer def, Predicate<Object> validator) { super(def, validator); }
        @Override Integer convert(Object raw) { return ((Number) raw).intValue(); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Double def, Predicate<Object> validator) { super(def, validator); }
        @Override Double convert(Object raw) { return ((Number) raw).doubleValue(); }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        private final Class<E> type;

        EnumValue(E def, Class<E> type) {
            super(def, o -> o != null && Arrays.stream(type.getEnumConstants()).anyMatch(c -> c.name().equals(o.toString())));
            this.type = type;
        }

        @Override Object normalize(Object raw) { return getDefault().name(); }
        @Override E convert(Object raw) { return raw instanceof Enum<?> ? type.cast(raw) : Enum.valueOf(type, raw.toString()); }
    }
}

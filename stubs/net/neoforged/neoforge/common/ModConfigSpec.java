// Plain stand-in for NeoForge.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** A list of typed values, each at a dotted path with a default; loaded from a TOML file by {@link #load}. */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = List.copyOf(values); }

    public List<ConfigValue<?>> getValues() { return values; }

    /** Reads the file (created with every default when absent); a missing or invalid entry is reset to its default and the file saved. */
    public void load(Path file) {
        // NeoForge's spec has no such file loader, since its config tracker reads and corrects the
        // file.
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (CommentedFileConfig cfg = CommentedFileConfig.builder(file).preserveInsertionOrder().sync().build()) {
            cfg.load();
            boolean dirty = false;
            for (ConfigValue<?> v : values) {
                Object raw = cfg.get(v.path);
                if (!v.accepts(raw)) {
                    cfg.set(v.path, v.defaultValue);
                    raw = v.defaultValue;
                    dirty = true;
                }
                if (v.comment != null && !v.comment.equals(cfg.getComment(v.path))) {
                    cfg.setComment(v.path, v.comment);
                    dirty = true;
                }
                v.set(raw);
            }
            if (dirty) cfg.save();
        }
        loaded = true;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) { path.addAll(Arrays.asList(name.split("\\."))); return this; }
        public Builder pop() {
            if (path.isEmpty()) throw new IllegalStateException("pop() without a matching push()");
            path.remove(path.size() - 1);
            return this;
        }
        public Builder comment(String... lines) { comment = " " + String.join("\n ", lines); return this; }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(key(name), defaultValue, take()));
        }
        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return define(name, defaultValue, o -> o != null && defaultValue.getClass().isInstance(o));
        }
        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String name, T defaultValue, Predicate<Object> validator) {
            if (!validator.test(defaultValue)) throw new IllegalArgumentException("Default of " + name + " fails its own validator");
            return add(new ConfigValue<>(key(name), defaultValue, take(), validator, o -> (T) o));
        }
        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(key(name), defaultValue, range(min, max), min, max));
        }
        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(key(name), defaultValue, range(min, max), min, max));
        }

        public ModConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("Missing pop() for " + path);
            ModConfigSpec spec = new ModConfigSpec(values);
            values.forEach(v -> v.spec = spec);
            return spec;
        }

        private List<String> key(String name) {
            List<String> full = new ArrayList<>(path);
            full.addAll(Arrays.asList(name.split("\\.")));
            for (ConfigValue<?> v : values)
                if (v.path.equals(full)) throw new IllegalArgumentException("Duplicate config key " + String.join(".", full));
            return List.copyOf(full);
        }
        private String take() { String c = comment; comment = null; return c; }
        private String range(Object min, Object max) { String c = take(); return (c == null ? "" : c + "\n") + " Range: " + min + " ~ " + max; }
        private <V extends ConfigValue<?>> V add(V v) { values.add(v); return v; }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        final String comment;
        private final Predicate<Object> validator;
        private final Function<Object, T> convert;
        ModConfigSpec spec;
        private T value;

        ConfigValue(List<String> path, T defaultValue, String comment, Predicate<Object> validator, Function<Object, T> convert) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.validator = validator;
            this.convert = convert;
        }

        boolean accepts(Object raw) { return raw != null && validator.test(raw); }
        void set(Object raw) { value = convert.apply(raw); }

        public List<String> getPath() { return path; }

        @Override public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value " + String.join(".", path) + " before the config is loaded");
            return value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, o -> o instanceof Boolean, o -> (Boolean) o);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, String comment, int min, int max) {
            super(path, defaultValue, comment,
                    o -> (o instanceof Integer || o instanceof Long) && ((Number) o).longValue() >= min && ((Number) o).longValue() <= max,
                    o -> ((Number) o).intValue());
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, String comment, double min, double max) {
            super(path, defaultValue, comment,
                    o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max,
                    o -> ((Number) o).doubleValue());
        }
    }
}

// Stand-in for NeoForge's net.neoforged.neoforge.common.ModConfigSpec (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

// Values read before the spec is loaded throw IllegalStateException, like the real one.
public class ModConfigSpec implements net.neoforged.fml.config.IConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        for (ConfigValue<?> v : values) v.spec = this;
    }

    @Override public boolean isEmpty() { return values.isEmpty(); }

    @Override public void loadDefaults() {
        for (ConfigValue<?> v : values) v.reset();
        loaded = true;
    }

    public boolean isLoaded() { return loaded; }

    public List<ConfigValue<?>> getValues() { return values; }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private String[] comment = new String[0];
        private String translationKey;

        public Builder comment(String comment) { return comment(new String[] { comment }); }

        public Builder comment(String... comment) {
            this.comment = comment;
            return this;
        }

        public Builder translation(String translationKey) {
            this.translationKey = translationKey;
            return this;
        }

        /**
         * This does nothing in the stub: the value is not marked as needing a world restart,
         * unlike NeoForge, where this flags the next defined value.
         */
        public Builder worldRestart() { return this; }

        public Builder push(String path) { return push(List.of(path.split("\\."))); }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            return this;
        }

        public Builder pop() { return pop(1); }

        public Builder pop(int count) {
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = new String[0];
            translationKey = null;
            return value;
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(currentPath);
            p.addAll(Arrays.asList(name.split("\\.")));
            return p;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) { return define(path, defaultValue, o -> o != null); }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(this, path(path), () -> defaultValue, validator));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(this, path(path), () -> defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(this, path(path), () -> defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(this, path(path), () -> defaultValue, min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(this, path(path), () -> defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(this, path(path), () -> defaultValue,
                    o -> o instanceof List<?> l && l.stream().allMatch(elementValidator)));
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        final String[] comment;
        final String translationKey;
        ModConfigSpec spec;
        private T value;

        ConfigValue(Builder parent, List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator) {
            this.path = Collections.unmodifiableList(path);
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
            this.comment = parent.comment;
            this.translationKey = parent.translationKey;
        }

        public List<String> getPath() { return path; }

        @Override public T get() {
            if (spec == null || !spec.isLoaded()) throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            return value;
        }

        public T getDefault() { return defaultSupplier.get(); }

        public void set(T value) {
            if (!validator.test(value)) throw new IllegalArgumentException("Invalid value for " + String.join(".", path) + ": " + value);
            this.value = value;
        }

        /**
         * Empty in this stub, so nothing is written to a config file, unlike NeoForge, which saves
         * the value to disk.
         */
        public void save() {}

        /**
         * Empty in this stub, since get reads the field directly and there is no cache to drop.
         */
        public void clearCache() {}

        void reset() { this.value = getDefault(); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(Builder parent, List<String> path, Supplier<Boolean> defaultSupplier) {
            super(parent, path, defaultSupplier, o -> o instanceof Boolean);
        }

        @Override public boolean getAsBoolean() { return get(); }
    }

    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        IntValue(Builder parent, List<String> path, Supplier<Integer> defaultSupplier, int min, int max) {
            super(parent, path, defaultSupplier, o -> o instanceof Integer i && i >= min && i <= max);
        }

        @Override public int getAsInt() { return get(); }
    }

    public static class DoubleValue extends ConfigValue<Double> implements DoubleSupplier {
        DoubleValue(Builder parent, List<String> path, Supplier<Double> defaultSupplier, double min, double max) {
            super(parent, path, defaultSupplier, o -> o instanceof Double d && d >= min && d <= max);
        }

        @Override public double getAsDouble() { return get(); }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(Builder parent, List<String> path, Supplier<T> defaultSupplier) {
            super(parent, path, defaultSupplier, o -> o != null);
        }
    }
}

// Stand-in for NeoForge's net.neoforged.neoforge.common.ModConfigSpec (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.common;

public class ModConfigSpec implements net.neoforged.fml.config.IConfigSpec {
    public static class Builder {}
    public static class ConfigValue<T> implements java.util.function.Supplier<T> {
        @Override public T get() { throw new UnsupportedOperationException(); }
    }
    public static class BooleanValue extends ConfigValue<Boolean> {}
    public static class DoubleValue extends ConfigValue<Double> {}
    public static class IntValue extends ConfigValue<Integer> {}
    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {}
}

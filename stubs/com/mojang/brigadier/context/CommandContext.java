// Stand-in for Mojang brigadier's com.mojang.brigadier.context.CommandContext (plain host stand-in for this build, not the real library).
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import java.util.Map;
import javax.annotation.Nullable;

public class CommandContext<S> {
    /**
     * Only five primitive classes are mapped to their boxed types here; the real brigadier class
     * also maps byte, short and char, which fail the type check in this stub.
     */
    private static final Map<Class<?>, Class<?>> PRIMITIVES = Map.of(int.class, Integer.class, long.class, Long.class,
            double.class, Double.class, float.class, Float.class, boolean.class, Boolean.class);

    private final S source;
    private final String input;
    private final Map<String, Object> arguments;
    @Nullable private final Command<S> command;

    public CommandContext(S source, String input, Map<String, Object> arguments, @Nullable Command<S> command) {
        this.source = source;
        this.input = input;
        this.arguments = Map.copyOf(arguments);
        this.command = command;
    }

    public S getSource() { return source; }

    public String getInput() { return input; }

    @Nullable public Command<S> getCommand() { return command; }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        Class<?> boxed = PRIMITIVES.getOrDefault(clazz, clazz);
        if (!boxed.isInstance(value))
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName() + ", not " + clazz);
        return (V) value;
    }
}

// Stand-in for Mojang brigadier's com.mojang.brigadier.exceptions.BuiltInExceptions (plain host stand-in for this build, not the real library).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

// The parse/dispatch errors this stand-in raises, with brigadier's wording.
public final class BuiltInExceptions {
    /**
     * Brigadier's integer bound errors take two values, the bound and the value found, and report
     * both. This stub takes one value and prints only that. It also exposes the errors as static
     * fields, not as methods on a shared instance.
     */
    public static final DynamicCommandExceptionType INTEGER_TOO_LOW = dynamic(found -> "Integer must not be less than " + found);
    public static final DynamicCommandExceptionType INTEGER_TOO_HIGH = dynamic(found -> "Integer must not be more than " + found);
    public static final DynamicCommandExceptionType LITERAL_INCORRECT = dynamic(expected -> "Expected literal " + expected);
    public static final SimpleCommandExceptionType READER_EXPECTED_START_OF_QUOTE = simple("Expected quote to start a string");
    public static final SimpleCommandExceptionType READER_EXPECTED_END_OF_QUOTE = simple("Unclosed quoted string");
    public static final SimpleCommandExceptionType READER_EXPECTED_INT = simple("Expected integer");
    public static final DynamicCommandExceptionType READER_INVALID_INT = dynamic(value -> "Invalid integer '" + value + "'");
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_COMMAND = simple("Unknown command");
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_ARGUMENT = simple("Incorrect argument for command");
    public static final SimpleCommandExceptionType DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR =
            simple("Expected whitespace to end one argument, but found trailing data");

    private BuiltInExceptions() {}

    private static SimpleCommandExceptionType simple(String text) { return new SimpleCommandExceptionType(new LiteralMessage(text)); }

    private static DynamicCommandExceptionType dynamic(java.util.function.Function<Object, String> text) {
        return new DynamicCommandExceptionType(o -> new LiteralMessage(text.apply(o)));
    }
}

// Stand-in for Mojang brigadier's com.mojang.brigadier.tree.ArgumentCommandNode (plain host stand-in for this build, not the real library).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.function.Predicate;
import javax.annotation.Nullable;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;
    @Nullable private final SuggestionProvider<S> customSuggestions;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement,
            @Nullable SuggestionProvider<S> customSuggestions) {
        super(command, requirement);
        this.name = name;
        this.type = type;
        this.customSuggestions = customSuggestions;
    }

    public ArgumentType<T> getType() { return type; }

    @Nullable public SuggestionProvider<S> getCustomSuggestions() { return customSuggestions; }

    @Override public String getName() { return name; }

    /**
     * The parsed value is returned directly; brigadier instead records it, with its string range,
     * in a command context builder.
     */
    @Override public Object parse(StringReader reader) throws CommandSyntaxException { return type.parse(reader); }
}

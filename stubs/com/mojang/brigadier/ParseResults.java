// Stand-in for Mojang brigadier's com.mojang.brigadier.ParseResults (plain host stand-in for this build, not the real library).
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.List;
import java.util.Map;

// Result of CommandDispatcher.parse: the matched node path, parsed arguments, the reader (at the unparsed rest) and errors.
public class ParseResults<S> {
    private final S source;
    private final List<CommandNode<S>> nodes;
    private final Map<String, Object> arguments;
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    public ParseResults(S source, List<CommandNode<S>> nodes, Map<String, Object> arguments, StringReader reader,
            Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.source = source;
        this.nodes = nodes;
        this.arguments = arguments;
        this.reader = reader;
        this.exceptions = exceptions;
    }

    public S getSource() { return source; }

    public List<CommandNode<S>> getNodes() { return nodes; }

    public Map<String, Object> getArguments() { return arguments; }

    public ImmutableStringReader getReader() { return reader; }

    StringReader reader() { return reader; }

    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() { return exceptions; }
}

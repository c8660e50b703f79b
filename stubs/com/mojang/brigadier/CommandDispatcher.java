// Stand-in for Mojang brigadier's com.mojang.brigadier.CommandDispatcher (plain host stand-in for this build, not the real library).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Parses a command line against the node tree (literal match first, else argument nodes) and runs the last node's command.
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root;

    public CommandDispatcher() { this(new RootCommandNode<>()); }

    public CommandDispatcher(RootCommandNode<S> root) { this.root = root; }

    public RootCommandNode<S> getRoot() { return root; }

    @SuppressWarnings("unchecked")
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        // Brigadier returns the node it just built. Here the node is looked up again after
        // addChild, so registering a literal that already exists returns the earlier node that the
        // new one was merged into.
        root.addChild(command.build());
        return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), source, List.of(), Map.of());
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, S source, List<CommandNode<S>> path, Map<String, Object> args) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        for (CommandNode<S> child : relevantNodes(node, original)) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(original);
            Object value;
            try {
                // Only CommandSyntaxException is caught, so a RuntimeException thrown by a node's
                // parse escapes parse(). Brigadier instead wraps such an exception as a syntax
                // error for that child.
                value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ')
                    throw BuiltInExceptions.DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR.createWithContext(reader);
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            List<CommandNode<S>> newPath = new ArrayList<>(path);
            newPath.add(child);
            Map<String, Object> newArgs = new LinkedHashMap<>(args);
            if (child instanceof ArgumentCommandNode<S, ?>) newArgs.put(child.getName(), value);
            ParseResults<S> result;
            if (reader.canRead(2)) {
                reader.skip();
                result = parseNodes(child, reader, source, newPath, newArgs);
            } else {
                result = new ParseResults<>(source, newPath, newArgs, reader, Map.of());
            }
            if (best == null || better(result, best)) best = result;
        }
        return best != null ? best : new ParseResults<>(source, path, args, original, errors);
    }

    private static <S> boolean better(ParseResults<S> a, ParseResults<S> b) {
        boolean aDone = !a.reader().canRead(), bDone = !b.reader().canRead();
        if (aDone != bDone) return aDone;
        return a.getExceptions().isEmpty() && !b.getExceptions().isEmpty();
    }

    private static <S> List<CommandNode<S>> relevantNodes(CommandNode<S> node, StringReader reader) {
        String rest = reader.getRemaining();
        int space = rest.indexOf(' ');
        CommandNode<S> literal = node.getChild(space < 0 ? rest : rest.substring(0, space));
        if (literal instanceof LiteralCommandNode<S>) return List.of(literal);
        List<CommandNode<S>> args = new ArrayList<>();
        for (CommandNode<S> c : node.getChildren()) if (c instanceof ArgumentCommandNode<S, ?>) args.add(c);
        return args;
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.reader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            if (parse.getNodes().isEmpty()) throw BuiltInExceptions.DISPATCHER_UNKNOWN_COMMAND.createWithContext(reader);
            throw BuiltInExceptions.DISPATCHER_UNKNOWN_ARGUMENT.createWithContext(reader);
        }
        // Only the last matched node's command runs, and its value is returned. Brigadier's
        // redirects, forks and result consumers have no counterpart here.
        Command<S> command = parse.getNodes().isEmpty() ? null : parse.getNodes().get(parse.getNodes().size() - 1).getCommand();
        if (command == null) throw BuiltInExceptions.DISPATCHER_UNKNOWN_COMMAND.createWithContext(reader);
        return command.run(new CommandContext<>(parse.getSource(), reader.getString(), parse.getArguments(), command));
    }
}

// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses a typed line against it
// (literals, typed arguments, requirements) and runs the matching node's command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Follows one path only, with no redirects, forks, result consumers or suggestions, all of which
 * the real dispatcher supports.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() {}

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    /** Parses {@code input} (no leading slash) and runs the command it names; returns its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new LinkedHashMap<>();
        StringReader reader = new StringReader(input);
        CommandNode<S> node = walk(root, reader, source, args);
        if (node.getCommand() == null)
            throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        return node.getCommand().run(new CommandContext<>(source, input, args));
    }

    /** Finds the deepest node the whole input reaches, trying literals before arguments. */
    private CommandNode<S> walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args)
            throws CommandSyntaxException {
        if (!reader.canRead()) return node;
        int start = reader.getCursor();
        CommandSyntaxException best = null;
        // Takes the first child, literals before arguments, whose walk reaches the end of the
        // input; the real dispatcher parses every relevant child and keeps the best-ranked result.
        for (int pass = 0; pass < 2; pass++) {
            for (CommandNode<S> child : node.getChildren()) {
                if ((pass == 0) != (child instanceof LiteralCommandNode)) continue;
                if (!child.canUse(source)) continue;
                reader.setCursor(start);
                Map<String, Object> tried = new LinkedHashMap<>(args);
                try {
                    if (child instanceof LiteralCommandNode<S> lit) {
                        String word = reader.readUnquotedString();
                        if (!word.equals(lit.getLiteral())) continue;
                    } else if (child instanceof ArgumentCommandNode<S, ?> arg) {
                        tried.put(arg.getName(), arg.getType().parse(reader));
                    }
                    if (reader.canRead()) {
                        if (reader.peek() != ' ')
                            throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                                    reader.getString(), reader.getCursor());
                        reader.skip();
                        if (!reader.canRead())
                            throw new CommandSyntaxException("Unknown or incomplete command", reader.getString(), reader.getCursor());
                    }
                    CommandNode<S> end = walk(child, reader, source, tried);
                    args.clear();
                    args.putAll(tried);
                    return end;
                } catch (CommandSyntaxException e) {
                    if (best == null || e.getCursor() > best.getCursor()) best = e;
                }
            }
        }
        if (best != null) throw best;
        throw new CommandSyntaxException(node == root ? "Unknown command" : "Incorrect argument for command",
                reader.getString(), start);
    }
}

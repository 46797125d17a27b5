// Stand-in for brigadier's CommandDispatcher: registers command trees, parses and runs command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getException() != null) throw parse.getException();
        CommandContext<S> context = parse.getContext();
        if (context.getCommand() == null)
            throw new CommandSyntaxException(new LiteralMessage("Unknown or incomplete command, see below for error"), context.getInput(), context.getInput().length());
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String input, S source) {
        Parsed<S> parsed = parseNodes(root, new StringReader(input), source, new LinkedHashMap<>());
        if (parsed.node == null) return new ParseResults<>(null, parsed.error);
        return new ParseResults<>(new CommandContext<>(source, input, parsed.arguments, parsed.node.getCommand()), null);
    }

    private record Parsed<S>(CommandNode<S> node, Map<String, Object> arguments, CommandSyntaxException error) {}

    private Parsed<S> parseNodes(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        // Children are tried in order, and the first whose subtree consumes all input wins, with
        // only the last error kept; brigadier instead parses every relevant child and picks the
        // best result.
        for (CommandNode<S> child : relevant(node, reader)) {
            if (!child.canUse(source)) continue;
            StringReader r = new StringReader(reader.getString());
            r.setCursor(start);
            Map<String, Object> args = new LinkedHashMap<>(arguments);
            try {
                if (child instanceof LiteralCommandNode<S> literal) r.setCursor(start + literal.getLiteral().length());
                else args.put(child.getName(), ((ArgumentCommandNode<S, ?>) child).getType().parse(r));
                if (r.canRead() && r.peek() != ' ')
                    throw CommandSyntaxException.at("Expected whitespace to end one argument, but found trailing data", r);
            } catch (CommandSyntaxException e) {
                error = e;
                continue;
            } catch (RuntimeException e) {
                // Brigadier wraps such a failure as "Could not parse command: " plus the message;
                // this stub uses the bare message.
                error = CommandSyntaxException.at(String.valueOf(e.getMessage()), r);
                continue;
            }
            if (!r.canRead()) return new Parsed<>(child, args, null);
            r.skip();
            Parsed<S> deeper = parseNodes(child, r, source, args);
            if (deeper.node != null) return deeper;
            error = deeper.error;
        }
        if (error == null) {
            StringReader at = new StringReader(reader.getString());
            at.setCursor(start);
            error = CommandSyntaxException.at(node == root ? "Unknown command" : "Incorrect argument for command", at);
        }
        return new Parsed<>(null, null, error);
    }

    // A matching literal wins over arguments; otherwise only argument nodes are tried.
    private List<CommandNode<S>> relevant(CommandNode<S> node, StringReader reader) {
        String rest = reader.getRemaining();
        int space = rest.indexOf(' ');
        String word = space < 0 ? rest : rest.substring(0, space);
        CommandNode<S> literal = node.getChild(word);
        List<CommandNode<S>> out = new ArrayList<>();
        if (literal instanceof LiteralCommandNode<S>) {
            out.add(literal);
            return out;
        }
        for (CommandNode<S> child : node.getChildren()) if (child instanceof ArgumentCommandNode) out.add(child);
        return out;
    }
}

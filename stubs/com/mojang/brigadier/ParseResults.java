// Stand-in for brigadier's ParseResults: the outcome of parsing one command line.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class ParseResults<S> {
    private final CommandContext<S> context;
    private final CommandSyntaxException exception;

    public ParseResults(CommandContext<S> context, CommandSyntaxException exception) {
        this.context = context;
        this.exception = exception;
    }

    // The parsed context, or null where the input matched no node.
    public CommandContext<S> getContext() { return context; }
    public CommandSyntaxException getException() { return exception; }
}

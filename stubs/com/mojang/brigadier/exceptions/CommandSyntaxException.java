// Stand-in for brigadier's CommandSyntaxException: a command error with its position in the input.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) { this(message, null, -1); }

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /**
     * Brigadier has no such factory and makes errors through the exception types'
     * createWithContext; this one records the reader's text and current cursor.
     */
    public static CommandSyntaxException at(String text, StringReader reader) {
        return new CommandSyntaxException(new LiteralMessage(text), reader.getString(), reader.getCursor());
    }

    @Override public String getMessage() {
        if (input == null || cursor < 0) return message.getString();
        int c = Math.min(cursor, input.length());
        String before = input.substring(Math.max(0, c - 10), c);
        return message.getString() + " at position " + c + ": " + (c > 10 ? "..." : "") + before + "<--[HERE]";
    }
}

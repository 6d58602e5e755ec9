// Stand-in for Brigadier's CommandSyntaxException: a parse or usage error with its place in the input.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) { this(message, null, -1); }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    public String getRawMessage() { return rawMessage; }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }

    /** The message, with the input up to the error position when known. */
    @Override public String getMessage() {
        if (input == null || cursor < 0) return rawMessage;
        int c = Math.min(cursor, input.length());
        String before = input.substring(Math.max(0, c - 10), c);
        return rawMessage + " at position " + c + ": " + (c > 10 ? "..." : "") + before + "<--[HERE]";
    }
}

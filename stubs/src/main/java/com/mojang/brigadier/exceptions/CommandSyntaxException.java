// Stand-in for brigadier's CommandSyntaxException: a command line that cannot be parsed.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        // Keeps only the text; brigadier's getMessage also appends the input position.
        super(message);
    }
}

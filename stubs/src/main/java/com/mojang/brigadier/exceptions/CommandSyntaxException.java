// Stand-in for Brigadier's CommandSyntaxException: input that is unknown, incomplete or refused.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}

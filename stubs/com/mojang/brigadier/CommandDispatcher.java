/* Stand-in for Brigadier's dispatcher: literal commands only, parsed from a typed line. */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.*;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new HashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.put(command.getLiteral(), command);
    }

    public int execute(String input, S source) {
        String[] words = input.trim().split("\\s+");
        LiteralArgumentBuilder<S> root = roots.get(words[0]);
        if (root == null) {
            // An unknown command throws IllegalArgumentException here; Brigadier's dispatcher
            // throws CommandSyntaxException.
            throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        }
        return root.execute(words, 0, source);
    }
}

/* Stand-in for Brigadier's literal node builder; the built literal is itself the node. */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;

import java.util.*;
import java.util.function.Predicate;

public final class LiteralArgumentBuilder<S> {
    private final String literal;
    private final Map<String, LiteralArgumentBuilder<S>> children = new LinkedHashMap<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    private LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
        // A second child with the same literal replaces the first here, whereas Brigadier merges
        // it into the existing node.
        children.put(child.literal, child);
        return this;
    }

    public String getLiteral() {
        return literal;
    }

    public int execute(String[] words, int i, S source) {
        LiteralArgumentBuilder<S> next = i + 1 < words.length ? children.get(words[i + 1]) : null;
        if (!requirement.test(source) || next == null && (i + 1 < words.length || command == null)) {
            throw new IllegalArgumentException("Unknown or incomplete command: " + String.join(" ", words));
        }
        return next != null ? next.execute(words, i + 1, source) : command.run(new CommandContext<>(source));
    }
}

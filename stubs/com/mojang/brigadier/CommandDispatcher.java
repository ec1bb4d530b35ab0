// Plain stand-in for Brigadier.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Holds the root literals and runs a space-separated command line against them. */
public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    /**
     * A second literal with the same name replaces the first here, whereas Brigadier merges it
     * into the existing node.
     */
    public void register(LiteralArgumentBuilder<S> command) { roots.put(command.getLiteral(), command); }


    public int execute(String input, S source) throws CommandSyntaxException {
        String line = input.trim();
        if (line.isEmpty()) throw new CommandSyntaxException("Unknown or incomplete command");
        Map<String, LiteralArgumentBuilder<S>> level = roots;
        LiteralArgumentBuilder<S> node = null;
        // Matches literal words only; Brigadier also parses argument nodes.
        for (String word : line.split(" +")) {
            LiteralArgumentBuilder<S> next = level.get(word);
            if (next == null || !next.canUse(source))
                throw new CommandSyntaxException(node == null ? "Unknown or incomplete command" : "Incorrect argument for command: " + word);
            node = next;
            level = next.getChildren();
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.getCommand().run(new CommandContext<>(source));
    }
}

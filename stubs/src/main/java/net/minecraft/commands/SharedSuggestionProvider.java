// Stand-in for Minecraft's SharedSuggestionProvider: completion helpers.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.minecraft.resources.ResourceLocation;

public interface SharedSuggestionProvider {

    /** suggest: the strings that start with what is typed. */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> strings, SuggestionsBuilder builder) {
        // Matches only at the start; Minecraft also matches after each underscore.
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String s : strings) {
            if (s.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(s);
        }
        return builder.buildFuture();
    }

    /** suggestResource: the ids whose full form or path starts with what is typed. */
    static CompletableFuture<Suggestions> m_82926_(Iterable<ResourceLocation> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (ResourceLocation id : ids) {
            // Minecraft matches paths only for minecraft ids, and matches full ids only once a
            // colon is typed.
            if (id.toString().startsWith(typed) || id.path().startsWith(typed)) builder.suggest(id.toString());
        }
        return builder.buildFuture();
    }
}

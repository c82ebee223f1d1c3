/*
 * Returns a filtered copy of a loaded id-to-advancement map, or the same map when both removal
 * options are off. The config is read fresh on each call and the globs are compiled into whole-id
 * regexes. Each key is tested by its string form, and the removal counts are written into
 * AchiOptStats.
 */
package com.ixlerio.achiopt.core;

import com.ixlerio.achiopt.Achiopt;
import com.ixlerio.achiopt.config.AchiOptConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Removes the advancements disabled by config from a loaded id-to-advancement map: recipe unlock advancements when
 * {@code disableRecipeAdvancements} is on, and every id matching one of the {@code disabledAdvancements} globs.
 */
public final class AdvancementFilter {
    private AdvancementFilter() {
    }

    public static <K, V> Map<K, V> filter(Map<K, V> advancements) {
        boolean noRecipes = AchiOptConfig.disableRecipeAdvancements();
        List<Pattern> patterns = compile(AchiOptConfig.disabledAdvancements());

        // Zeroed before the early return, so the report reflects the latest load even when nothing
        // is disabled.
        AchiOptStats.advancementsDisabled = 0;
        AchiOptStats.recipeAdvancementsDisabled = 0;

        if (!noRecipes && patterns.isEmpty()) {
            return advancements;
        }

        // LinkedHashMap keeps the surviving entries in the input map's iteration order.
        Map<K, V> kept = new LinkedHashMap<>(advancements.size());
        int recipes = 0;
        int other = 0;

        for (Map.Entry<K, V> entry : advancements.entrySet()) {
            String id = String.valueOf(entry.getKey());
            // Recipe removal is tested first, so an id that is both a recipe advancement and a
            // pattern match counts only toward recipes.
            if (noRecipes && isRecipeAdvancement(id)) {
                recipes++;
                continue;
            }
            if (matchesAny(patterns, id)) {
                other++;
                continue;
            }
            kept.put(entry.getKey(), entry.getValue());
        }

        AchiOptStats.recipeAdvancementsDisabled = recipes;
        AchiOptStats.advancementsDisabled = recipes + other;

        if (recipes + other > 0) {
            Achiopt.LOGGER.info("[AchiOpt] Disabled {} advancements ({} recipe unlock advancements, {} by pattern)",
                    recipes + other, recipes, other);
        }
        return kept;
    }

    /**
     * {@code namespace:recipes/...}, except {@code recipes/root}, which is the tab itself and stays.
     */
    static boolean isRecipeAdvancement(String id) {
        int colon = id.indexOf(':');
        // With no colon, the whole id is treated as the path. For example,
        // "mymod:recipes/misc/stick" has the path "recipes/misc/stick", which is removed, while
        // "minecraft:recipes/root" is kept.
        String path = colon >= 0 ? id.substring(colon + 1) : id;
        return path.startsWith("recipes/") && !path.equals("recipes/root");
    }

    private static boolean matchesAny(List<Pattern> patterns, String id) {
        for (Pattern pattern : patterns) {
            // matches() requires the whole id to match, so "minecraft:story" does not match
            // "minecraft:story/mine_stone".
            if (pattern.matcher(id).matches()) {
                return true;
            }
        }
        return false;
    }

    static List<Pattern> compile(List<? extends String> globs) {
        List<Pattern> out = new ArrayList<>();
        for (String raw : globs) {
            if (raw == null) {
                continue;
            }
            String glob = raw.trim();
            if (glob.isEmpty()) {
                continue;
            }
            if (glob.indexOf(':') < 0) {
                glob = "minecraft:" + glob;
            }
            // The -1 limit keeps trailing empty parts. For example, "somemod:*" splits into
            // ["somemod:", ""] and becomes the quoted "somemod:" followed by ".*". Each literal
            // part is quoted, so dots and other regex characters are matched literally.
            String[] parts = glob.split("\\*", -1);
            StringBuilder regex = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    regex.append(".*");
                }
                regex.append(Pattern.quote(parts[i]));
            }
            out.add(Pattern.compile(regex.toString()));
        }
        return out;
    }
}

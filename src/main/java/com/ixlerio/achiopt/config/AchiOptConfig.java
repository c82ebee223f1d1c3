/*
 * Declares the mod's settings on a ModConfigSpec builder and groups them into triggers, saving and
 * advancements sections through push and pop pairs. It exposes static readers that go through the
 * shared Achiopt.CONFIG instance. Each boolean reader falls back to the value's declared default
 * when reading throws. The list reader falls back to an empty list, so callers may query before
 * the config is loaded.
 */
package com.ixlerio.achiopt.config;

import com.ixlerio.achiopt.Achiopt;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * TOML config.
 */
public final class AchiOptConfig {
    /**
     * Handles filled in by the constructor; other code reads them through the static accessors
     * below rather than directly.
     */
    public final ModConfigSpec.BooleanValue indexInventoryTrigger;
    public final ModConfigSpec.BooleanValue indexRecipeTrigger;
    public final ModConfigSpec.BooleanValue lazyLootContext;
    public final ModConfigSpec.BooleanValue skipUnchangedSaves;
    public final ModConfigSpec.BooleanValue disableRecipeAdvancements;
    public final ModConfigSpec.ConfigValue<List<? extends String>> disabledAdvancements;

    public AchiOptConfig(ModConfigSpec.Builder builder) {
        // The comment is given before push, so it attaches to the section. Each push is closed by
        // a pop before the next section starts, otherwise the sections would nest inside each
        // other.
        builder.comment(
                "Criterion trigger optimizations.",
                "They keep vanilla results: no advancement is skipped, delayed or granted differently.",
                "Changes apply immediately."
        ).push("triggers");

        indexInventoryTrigger = builder
                .comment("Index 'inventory_changed' criteria by item. An inventory change only checks the criteria",
                        "that can match the changed item, instead of every criterion of the player.",
                        "Slot counting is also skipped when no checked criterion needs it.")
                .define("indexInventoryTrigger", true);

        indexRecipeTrigger = builder
                .comment("Index 'recipe_unlocked' criteria by recipe id. Unlocking many recipes at once",
                        "(join, /recipe give, quest rewards) no longer checks every recipe advancement per recipe.")
                .define("indexRecipeTrigger", true);

        lazyLootContext = builder
                .comment("Only build the player loot context for a criterion trigger when a criterion",
                        "actually has player conditions to test. Applies to every criterion trigger, modded ones included.")
                .define("lazyLootContext", true);

        builder.pop();

        // Holds the save setting in its own "saving" section, between the trigger and advancement
        // sections.
        builder.comment("Player advancement saving.").push("saving");

        skipUnchangedSaves = builder
                .comment("Do not rewrite a player's advancement file on autosave when their progress did not change.")
                .define("skipUnchangedSaves", true);

        builder.pop();

        builder.comment(
                "Opt-in advancement removal. Changes apply on /reload or restart.",
                "On the first login afterwards the log lists the removed advancements once per player; that is harmless."
        ).push("advancements");

        disableRecipeAdvancements = builder
                .comment("Remove recipe unlock advancements (every 'namespace:recipes/...' except the roots).",
                        "These are usually most of the advancements in a modpack. Recipes still work and can be crafted,",
                        "but the recipe book no longer unlocks them automatically when you pick up items.")
                .define("disableRecipeAdvancements", false);

        // The default is an empty list, a newly added entry starts as an empty string, and the
        // validator accepts only String elements.
        disabledAdvancements = builder
                .comment("Advancement ids to remove. '*' is a wildcard, an id without a namespace means 'minecraft:'.",
                        "Examples: \"somemod:*\", \"minecraft:adventure/*\". Children of a removed advancement are removed too.")
                .defineListAllowEmpty("disabledAdvancements", List.of(), () -> "", o -> o instanceof String);

        builder.pop();
    }

    /**
     * Each boolean accessor reads the live value on every call, so a changed setting is seen by
     * the next caller.
     */
    public static boolean indexInventory() {
        return get(Achiopt.CONFIG.indexInventoryTrigger);
    }

    public static boolean indexRecipes() {
        return get(Achiopt.CONFIG.indexRecipeTrigger);
    }

    public static boolean lazyContext() {
        return get(Achiopt.CONFIG.lazyLootContext);
    }

    public static boolean skipSaves() {
        return get(Achiopt.CONFIG.skipUnchangedSaves);
    }

    public static boolean disableRecipeAdvancements() {
        return get(Achiopt.CONFIG.disableRecipeAdvancements);
    }

    /**
     * Any RuntimeException yields an empty list, which means no patterns, so nothing is removed by
     * pattern.
     */
    public static List<? extends String> disabledAdvancements() {
        try {
            return Achiopt.CONFIG.disabledAdvancements.get();
        } catch (RuntimeException e) {
            return List.of();
        }
    }

    /**
     * Shared by every boolean accessor, so all of them have the same fallback behaviour.
     */
    private static boolean get(ModConfigSpec.BooleanValue value) {
        try {
            return value.get();
        } catch (RuntimeException e) {
            // Config not readable yet: fall back to the default.
            return value.getDefault();
        }
    }
}

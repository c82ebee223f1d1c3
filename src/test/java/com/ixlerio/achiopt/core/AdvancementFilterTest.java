/*
 * Unit tests for two AdvancementFilter helpers: telling recipe unlock advancements by id, and
 * compiling config globs into patterns over whole ids.
 */
package com.ixlerio.achiopt.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class AdvancementFilterTest {
    @Test
    void recipeAdvancementsAreTheRecipesPathsButTheRoot() {
        assertTrue(AdvancementFilter.isRecipeAdvancement("mymod:recipes/misc/stick"));
        // The recipes root is kept, and recipes must be the first path segment, not any segment.
        assertFalse(AdvancementFilter.isRecipeAdvancement("minecraft:recipes/root"));
        assertFalse(AdvancementFilter.isRecipeAdvancement("minecraft:story/recipes/x"));
    }

    @Test
    void globsMatchWholeIdsWithMinecraftAsTheDefaultNamespace() {
        // Four entries give two patterns: the empty string and null are dropped, surrounding
        // spaces are trimmed.
        List<Pattern> patterns = AdvancementFilter.compile(Arrays.asList("adventure/*", " somemod:a.b ", "", null));
        assertEquals(2, patterns.size());
        assertTrue(patterns.get(0).matcher("minecraft:adventure/root").matches());
        // A glob without a namespace gets minecraft:, so other namespaces do not match.
        assertFalse(patterns.get(0).matcher("othermod:adventure/root").matches());
        assertTrue(patterns.get(1).matcher("somemod:a.b").matches());
        // The dot is literal, and the match spans the whole id, so children are excluded.
        assertFalse(patterns.get(1).matcher("somemod:aXb").matches());
        assertFalse(patterns.get(1).matcher("somemod:a.b/child").matches());
    }
}

/*
 * Unit test of ListenerIndex with string listeners, checking its counts and which listeners an
 * event visits, in what order.
 */
package com.ixlerio.achiopt.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ListenerIndexTest {
    private static final Map<String, ListenerIndex.Keys<String>> KEYS = Map.of(
            "any", ListenerIndex.Keys.generic(),
            "stone", ListenerIndex.Keys.of(Set.of("cobblestone", "deepslate")),
            "iron", ListenerIndex.Keys.ofCheckOnce(Set.of("ingot", "pickaxe")));

    @Test
    void visitsTheListenersOfTheValueAndTheGenericOnes() {
        ListenerIndex<String, String> index = new ListenerIndex<>(KEYS::get);
        // gone has no entry in KEYS, so the classifier returns null and the index files it
        // nowhere.
        List.of("any", "stone", "iron", "gone").forEach(index::add);
        // size counts all four adds, gone included; the four keys are cobblestone, deepslate,
        // ingot and pickaxe.
        assertEquals(4, index.size());
        assertEquals(4, index.keyCount());
        assertEquals(1, index.genericCount());
        // Each row is an event value followed by the expected visits: keyed listeners before
        // generic ones, and dirt reaches only any.
        for (String[] event : new String[][] {{"deepslate", "stone", "any"}, {"pickaxe", "iron", "any"}, {"dirt", "any"}}) {
            List<String> visited = new ArrayList<>();
            assertEquals(event.length - 1, index.forEachCandidate(event[0], visited::add));
            assertEquals(List.of(event).subList(1, event.length), visited);
        }
    }
}

/*
 * Holds plain static counters that CriteriaDispatcher and AdvancementFilter increment and that
 * AchiOptCommand reads. They are unsynchronized fields with no locking around updates. reset
 * zeroes the event counters and restarts the time window.
 */
package com.ixlerio.achiopt.core;

/**
 * Global counters, shown by {@code /achiopt stats} so the effect of the optimizations can be measured on a running
 * server.
 */
public final class AchiOptStats {
    /** When the counters were last reset. */
    public static long since = System.currentTimeMillis();

    // inventory_changed
    public static long inventoryEvents;
    /**
     * The vanilla count is the number of listeners a full scan would test, while the checks count
     * is the number of index candidates actually visited.
     */
    public static long inventoryVanillaChecks;
    public static long inventoryChecks;
    public static long slotScansSkipped;

    // recipe_unlocked
    public static long recipeEvents;
    public static long recipeVanillaChecks;
    public static long recipeChecks;

    // Loot contexts not built while dispatching a trigger.
    public static long lootContextsSkipped;

    // Advancement saving.
    public static long savesWritten;
    /**
     * Together with savesWritten, this gives the total save attempts shown in the report.
     */
    public static long savesSkipped;
    // Listener index (re)builds.
    public static long indexBuilds;

    // Advancements removed by AdvancementFilter.
    public static int advancementsDisabled;
    /**
     * Set by AdvancementFilter.filter on each load, not incremented.
     */
    public static int recipeAdvancementsDisabled;

    private AchiOptStats() {
    }

    /**
     * Leaves advancementsDisabled and recipeAdvancementsDisabled untouched, because they describe
     * the last advancement load and AdvancementFilter.filter recomputes them.
     */
    public static void reset() {
        since = System.currentTimeMillis();
        inventoryEvents = 0;
        inventoryVanillaChecks = 0;
        inventoryChecks = 0;
        slotScansSkipped = 0;
        recipeEvents = 0;
        recipeVanillaChecks = 0;
        recipeChecks = 0;
        lootContextsSkipped = 0;
        savesWritten = 0;
        savesSkipped = 0;
        indexBuilds = 0;
    }
}

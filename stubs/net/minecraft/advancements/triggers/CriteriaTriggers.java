/* Stand-in for Minecraft's trigger registry: the two triggers the stand-in server fires. */
package net.minecraft.advancements.triggers;

public final class CriteriaTriggers {
    public static final InventoryChangeTrigger INVENTORY_CHANGED = new InventoryChangeTrigger();
    public static final RecipeUnlockedTrigger RECIPE_UNLOCKED = new RecipeUnlockedTrigger();

    private CriteriaTriggers() {
    }

    /**
     * Only two ids resolve here; Minecraft registers many more triggers.
     */
    public static CriterionTrigger<?> byId(String id) {
        return switch (id) {
            case "minecraft:inventory_changed" -> INVENTORY_CHANGED;
            case "minecraft:recipe_unlocked" -> RECIPE_UNLOCKED;
            default -> throw new IllegalArgumentException("No criterion trigger called " + id);
        };
    }
}

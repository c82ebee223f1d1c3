/* Stand-in for Minecraft's criterion trigger: reads the conditions of its criteria. */
package net.minecraft.advancements.triggers;

import com.google.gson.JsonObject;

import net.minecraft.advancements.CriterionTriggerInstance;

public interface CriterionTrigger<T extends CriterionTriggerInstance> {
    T createInstance(JsonObject conditions);
}

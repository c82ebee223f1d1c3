/* Stand-in for Minecraft's advancement: its id, parent, criteria and requirements, read from JSON. */
package net.minecraft.advancements;

import com.google.gson.*;

import java.util.*;

import net.minecraft.advancements.triggers.*;

public record Advancement(String id, String parent, Map<String, Criterion> criteria, List<List<String>> requirements) {
    /**
     * Reads {"parent", "criteria": {name: {"trigger", "conditions"}}, "requirements": [[name, ...], ...]}; without
     * requirements every criterion is required.
     */
    public static Advancement fromJson(String id, JsonObject json) {
        Map<String, Criterion> criteria = new LinkedHashMap<>();
        List<List<String>> requirements = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("criteria").entrySet()) {
            JsonObject criterion = entry.getValue().getAsJsonObject();
            CriterionTrigger<?> trigger = CriteriaTriggers.byId(criterion.get("trigger").getAsString());
            JsonObject conditions = criterion.has("conditions") ? criterion.getAsJsonObject("conditions") : new JsonObject();
            criteria.put(entry.getKey(), new Criterion(trigger, trigger.createInstance(conditions)));
            requirements.add(List.of(entry.getKey()));
        }
        if (json.has("requirements")) {
            requirements.clear();
            for (JsonElement group : json.getAsJsonArray("requirements")) {
                requirements.add(group.getAsJsonArray().asList().stream().map(JsonElement::getAsString).toList());
            }
        }
        return new Advancement(id, json.has("parent") ? json.get("parent").getAsString() : null, criteria, requirements);
    }

    public boolean isDone(Set<String> done) {
        return requirements.stream().allMatch(group -> group.stream().anyMatch(done::contains));
    }

    @Override
    public boolean equals(Object other) {
        // Equality is identity here, unlike Minecraft's Advancement record, which compares its
        // components.
        return this == other;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public record Criterion(CriterionTrigger<?> trigger, CriterionTriggerInstance instance) {
    }
}

/*
 * Implemented on PlayerAdvancements by PlayerAdvancementsMixin: keeps one ListenerIndex per trigger
 * for that player.
 */
package com.ixlerio.achiopt.core;

import net.minecraft.advancements.triggers.CriterionTrigger;

public interface IndexedAdvancements {
    /**
     * @return the index built for this trigger, or null when none has been built yet
     */
    ListenerIndex<?, ?> achiopt$index(CriterionTrigger<?> trigger);

    void achiopt$putIndex(CriterionTrigger<?> trigger, ListenerIndex<?, ?> index);
}

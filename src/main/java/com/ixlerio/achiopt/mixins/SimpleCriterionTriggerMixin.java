/*
 * Replaces the listener loop of every criterion trigger with the lazy one of CriteriaDispatcher when
 * lazyLootContext is on.
 */
package com.ixlerio.achiopt.mixins;

import com.ixlerio.achiopt.config.AchiOptConfig;
import com.ixlerio.achiopt.core.CriteriaDispatcher;

import java.util.function.Predicate;

import net.minecraft.advancements.triggers.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Targets the shared base class, so this covers each trigger whose trigger(player, predicate) is
 * the inherited one.
 */
@Mixin(SimpleCriterionTrigger.class)
public abstract class SimpleCriterionTriggerMixin<T extends SimpleCriterionTrigger.SimpleInstance> {
    @Inject(method = "trigger", at = @At("HEAD"), cancellable = true)
    @SuppressWarnings("unchecked")
    private void achiopt$trigger(ServerPlayer player, Predicate<T> predicate, CallbackInfo ci) {
        // Checked on each call; with lazyLootContext off the vanilla loop runs untouched.
        if (AchiOptConfig.lazyContext()) {
            // The predicate is passed on unchanged, so CriteriaDispatcher tests each listener with
            // the same check vanilla would use; the unchecked cast restores T, which is erased at
            // runtime.
            CriteriaDispatcher.lazyTrigger((SimpleCriterionTrigger<T>) (Object) this, player, predicate);
            ci.cancel();
        }
    }
}

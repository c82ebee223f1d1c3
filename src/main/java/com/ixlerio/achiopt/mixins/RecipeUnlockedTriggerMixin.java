/*
 * Routes recipe_unlocked events to the indexed CriteriaDispatcher when indexRecipeTrigger is on.
 */
package com.ixlerio.achiopt.mixins;

import com.ixlerio.achiopt.config.AchiOptConfig;
import com.ixlerio.achiopt.core.CriteriaDispatcher;

import net.minecraft.advancements.triggers.RecipeUnlockedTrigger;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(RecipeUnlockedTrigger.class)
public abstract class RecipeUnlockedTriggerMixin {
    /**
     * HEAD injection with cancellable = true lets the indexed path replace the whole vanilla
     * method.
     */
    @Inject(method = "trigger", at = @At("HEAD"), cancellable = true)
    private void achiopt$trigger(ServerPlayer player, RecipeHolder<?> recipe, CallbackInfo ci) {
        // When indexRecipeTrigger is off the method falls through and vanilla checks every
        // recipe_unlocked listener.
        if (AchiOptConfig.indexRecipes()) {
            CriteriaDispatcher.recipeUnlocked((RecipeUnlockedTrigger) (Object) this, player, recipe);
            // Without the cancel the vanilla loop would also run, checking each criterion a second
            // time.
            ci.cancel();
        }
    }
}
